/*
 * Contract for a column that has a name and a definition string.
 */
package com.ixtanor.witest.DAO;

public interface Column {

    String getName();

    String getDef();
}
