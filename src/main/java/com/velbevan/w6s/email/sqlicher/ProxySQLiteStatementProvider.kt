/*
 * Adapts a strategy statement to the mail store's SQLiteStatement interface by forwarding each
 * call unchanged, including the row count from executeUpdateDelete. It is the reverse of
 * ProxyW6sSQLiteStatementProvider.
 */
package com.velbevan.w6s.email.sqlicher

import com.selnotro.db.SQLiteStatementStrategy
import com.melletix.k9.mailstore.spi.SQLiteStatement

class ProxySQLiteStatementProvider(private val sqLiteStatement: SQLiteStatementStrategy) : SQLiteStatement {
    override fun bindString(index: Int, value: String) {
        sqLiteStatement.bindString(index, value)
    }

    override fun execute() {
        sqLiteStatement.execute();
    }

    override fun executeUpdateDelete(): Int {
        return sqLiteStatement.executeUpdateDelete()
    }

    override fun clearBindings() {
        sqLiteStatement.clearBindings()
    }

    override fun close() {
        sqLiteStatement.close()
    }
}
