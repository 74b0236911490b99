package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Brings a kept table up to its current columns without touching its rows. */
public final class SchemaHelper {
    private SchemaHelper() {
    }

    /**
     * columns is the table's column list as in its CREATE statement ("name TYPE,name TYPE"); each
     * column the table lacks is added with ALTER TABLE ... ADD COLUMN.
     */
    public static void upgradeTable(SQLiteDatabase db, String table, String columns) {
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        }
        for (String column : columns.split(",")) {
            String definition = column.trim();
            if (!existing.contains(definition.split("\\s+")[0].toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + definition);
            }
        }
    }
}
