/*
 * Holds the name constant for the local Room database.
 */
package com.bratetix.smack.db.table;

/**
 * 数据库配置
 */
public class DbConfig {
    public static final String DB_NAME = "coursedb";//数据库名称
}
