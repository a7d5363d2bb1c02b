/*
 * Holds one package-private string constant naming the database file.
 */
package com.welrovik.ray.db;

class AppDatabaseConstants {

    static final String DATABASE_FILENAME = "ray";
}
