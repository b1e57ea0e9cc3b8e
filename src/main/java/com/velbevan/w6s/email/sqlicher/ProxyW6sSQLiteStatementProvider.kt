/*
 * Adapts a mail store SQLiteStatement to the SQLiteStatementStrategy interface by forwarding each
 * call unchanged. It is the reverse of ProxySQLiteStatementProvider, so statements can pass
 * between the two database abstractions.
 */
package com.velbevan.w6s.email.sqlicher

import com.selnotro.db.SQLiteStatementStrategy
import com.melletix.k9.mailstore.spi.SQLiteStatement

class ProxyW6sSQLiteStatementProvider(private val sqLiteStatement: SQLiteStatement) : SQLiteStatementStrategy {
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
