package unnamed

import net.sqlcipher.database.SQLiteDatabase

/**
 * Rebuilds a table with a given column list on a schema change.
 */
object TableUpgrader {
    /**
     * Afterwards [table] has exactly the columns of [schema] ("name TYPE,name TYPE"); the rows are
     * kept with the values of the columns the old table also had. A missing table is created.
     */
    fun upgrade(db: SQLiteDatabase, table: String, schema: String) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $table($schema)")
        val oldColumns = db.rawQuery("SELECT * FROM $table LIMIT 0", null).use { it.columnNames.toSet() }
        val kept = schema.split(",").map { it.trim().substringBefore(" ") }.filter { it in oldColumns }
            .joinToString(",")
        db.execSQL("ALTER TABLE $table RENAME TO ${table}_old")
        db.execSQL("CREATE TABLE $table($schema)")
        if (kept.isNotEmpty()) {
            db.execSQL("INSERT INTO $table($kept) SELECT $kept FROM ${table}_old")
        }
        db.execSQL("DROP TABLE ${table}_old")
    }
}
