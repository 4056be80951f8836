package com.polyhedra.jdbc;

/*
 * Stand-in of the node platform: JdbcDriver, the Polyhedra JDBC driver that the code loads by name.
 * Its connections come from com.polyhedra.sql.DriverManager, which hands them on to H2.
 */

public class JdbcDriver {
    public JdbcDriver() {
    }
}
