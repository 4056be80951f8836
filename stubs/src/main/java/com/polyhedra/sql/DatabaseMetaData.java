package com.polyhedra.sql;

/*
 * Stand-in of the node platform: DatabaseMetaData, with only what the load modules call.
 * Holds the H2 connection's metadata.
 */

public class DatabaseMetaData {
    private final java.sql.DatabaseMetaData h2;

    DatabaseMetaData(java.sql.DatabaseMetaData h2) {
        this.h2 = h2;
    }
}
