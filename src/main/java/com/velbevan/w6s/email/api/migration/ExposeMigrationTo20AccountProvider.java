package com.velbevan.w6s.email.api.migration;

/**
 * Rewrites the address and names of an account when the settings move to version 20. A null
 * answer means "no new value".
 */
public interface ExposeMigrationTo20AccountProvider {

    String migrateEmail(String oldEmail);

    String migrateSenderName(String oldName);

    String migrateDisplayName(String oldName);
}
