/*
 * Static holders for the data file list and parsed tables.
 */
package unnamed;

/**
 * 游戏数据表
 */
public final class DataTables {

	public static String[] fileNames;
	public static String[][][] fileTables;

}
