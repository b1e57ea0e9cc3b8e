package com.selnotro.db;

/**
 * A compiled statement; bind indexes start at 1.
 */
public interface SQLiteStatementStrategy {

    void bindString(int index, String value);

    void execute();

    int executeUpdateDelete();

    void clearBindings();

    void close();
}
