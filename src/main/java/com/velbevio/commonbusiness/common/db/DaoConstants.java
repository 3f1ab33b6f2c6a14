/*
 * Holds the database file name, the schema version and the t_banner column names that DaoHelper
 * uses to build its SQL.
 */
package com.velbevio.commonbusiness.common.db;

class DaoConstants {

    static final String DAO_NAME = "nonlyou.db";

    static final int DAO_VERSION = 1;

    public interface BannerTable {

        String TABLENAME = "t_banner";

        String ID = "id";

        String PARKID = "parkId";

        String PIC = "pic";

        String URL = "url";

        String TOPIC = "topic";

        String SIGNURL = "signUrl";

        String POSITION = "position";

    }

}
