/*
 * Declares the single close operation that Dao implements for its database handle.
 */
package com.velbevio.commonbusiness.common.db;

public interface IDao {

    void closeDb();

}
