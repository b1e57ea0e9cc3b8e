// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement (not served): the platform's statement.
package net.sqlcipher.database;

public class SQLiteStatement {

    /**
     * Runs statements on the platform's SQLite, not on SQLCipher's encrypted engine.
     */
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}
