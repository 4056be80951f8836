package com.polyhedra.sql;

/*
 * Stand-in of the node platform: SQLException, with only what the load modules call.
 * Carries the Polyhedra error codes that the callers test for (1 no such table, 2 table exists, 368 row exists).
 */

public class SQLException extends Exception {
    private final int errorCode;

    public SQLException() {
        this.errorCode = 0;
    }

    public SQLException(String message) {
        super(message);
        this.errorCode = 0;
    }

    public SQLException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Turns an H2 failure into the Polyhedra error the code expects. */
    static SQLException of(java.sql.SQLException e) {
        final int code;
        switch (e.getErrorCode()) {
        case 42102: // table or view not found
        case 42103:
        case 42104:
            code = 1;
            break;
        case 42101: // table or view already exists
            code = 2;
            break;
        case 23505: // duplicate key
            code = 368;
            break;
        default:
            code = e.getErrorCode();
        }
        final SQLException result = new SQLException(e.getMessage(), code);
        result.initCause(e);
        return result;
    }
}
