/*
 * Keeps outgoing report entries in an encrypted SQLCipher table named report, one row per entry
 * holding a random id and a JSON text. insertLog adds rows one at a time, allLogs reads up to 20
 * of them, and deleteLogs removes those rows by id once the caller has handled them. One instance
 * is kept in the companion, set from the constructor, and database files under older names are
 * deleted when it is first built.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Collections
import java.util.UUID
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * Persists outgoing report entries to a local SQLCipher table until they can be uploaded.
 */
class ReportDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "SampleReport.db", null, DATABASE_VERSION) {
    /**
     * The column order here fixes the cursor indexes in allLogs: 0 is id, 1 is log.
     */
    private val tableSchema = "id TEXT,log TEXT"

    init {
        val oldFile = context.getDatabasePath(OLD_DATABASE_ENCRYPT_NAME)
        if (oldFile.exists()) {
            context.deleteDatabase(OLD_DATABASE_ENCRYPT_NAME)
        }
        val noEncryptOldFile = context.getDatabasePath(OLD_DATABASE_NO_ENCRYPT_NAME)
        if (noEncryptOldFile.exists()) {
            context.deleteDatabase(OLD_DATABASE_NO_ENCRYPT_NAME)
        }

        instance = this
    }

    private fun openWritableDatabase(): SQLiteDatabase {
        return getWritableDatabase(PASSWORD)
    }

    val allLogs: HashMap<String, JsonElement>?
        get() {
            val db = openWritableDatabase()
            val items = LinkedHashMap<String, JsonElement>()
            // Only the first 20 rows are read, so with 45 stored rows one call returns 20 and the
            // rest wait until these are deleted.
            val cursor = db.rawQuery("SELECT * FROM report LIMIT 0, 20", null)
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getString(0)
                    val log = cursor.getString(1)
                    // Rows with an empty or null log are skipped here and are purged by deleteLogs
                    // instead.
                    if (!log.isNullOrEmpty()) {
                        val reportLogs = JsonParser.parseString(log).asJsonObject
                        items[id] = normalizeReportLogs(reportLogs)
                    }
                    cursor.moveToNext()
                }
                cursor.close()
                return items
            }
            cursor.close()
            // Null means the table had no rows; rows that all had empty logs instead yield an
            // empty map.
            return null
        }

    /**
     * Expects every stored log to hold an info object, and lifts bookId and returnCode from
     * info.body or info.response into info itself, changing reportLogs in place. Sections are
     * checked in order, so response overwrites body, and within a section code overwrites
     * returnCode.
     */
    private fun normalizeReportLogs(reportLogs: JsonObject): JsonElement {
        val info = reportLogs["info"].asJsonObject
        val candidateKeys = arrayOf("body", "response")
        for (key in candidateKeys) {
            val section = info[key] as? JsonObject ?: continue
            if (section.has("bookId")) {
                info.addProperty("bookId", section["bookId"].asString)
            }
            if (section.has("returnCode")) {
                info.addProperty("returnCode", section["returnCode"].asString)
            }
            if (section.has("code")) {
                info.addProperty("returnCode", section["code"].asString)
            }
        }
        // At INFO level the whole body and response sections are dropped after their fields are
        // lifted.
        if (Logger.logLevel == Log.INFO) {
            for (key in candidateKeys) {
                info.remove(key)
            }
        }
        return reportLogs
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE report($tableSchema)")
    }

    /**
     * Upgrade and downgrade both hand the table and its schema to TableUpgrader, so any version
     * change takes the same path.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TableUpgrader.upgrade(db, "report", tableSchema)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TableUpgrader.upgrade(db, "report", tableSchema)
    }

    fun insertLog(log: String) {
        val db = openWritableDatabase()
        val values = ContentValues()
        // Each row gets an id of its own, even in the same millisecond, so allLogs reads every row
        // and deleteLogs deletes only the rows it read.
        values.put("id", UUID.randomUUID().toString())
        values.put("log", log)
        db.insert("report", null, values)
    }

    fun deleteLogs(elements: HashMap<String, JsonElement>) {
        val db = openWritableDatabase()
        val args = elements.keys.toTypedArray()
        // With three keys this builds "id in (?,?,?)" and binds the ids as arguments instead of
        // splicing them into the SQL.
        val questionMarks = Collections.nCopies(args.size, "?")
        val whereClause = String.format("id in (%s)", TextUtils.join(",", questionMarks))
        db.delete("report", whereClause, args)
        // Also purges rows allLogs skipped, which would otherwise keep taking slots in its 20-row
        // window.
        db.execSQL("DELETE FROM report WHERE log = '' OR log IS NULL")
    }

    companion object {
        private const val DATABASE_VERSION = 462900
        private const val OLD_DATABASE_ENCRYPT_NAME = "reportEncrypt.db"
        private const val OLD_DATABASE_NO_ENCRYPT_NAME = "report.db"
        private const val PASSWORD = "YOUR_DATABASE_PASSWORD"

        @SuppressLint("StaticFieldLeak")
        private var instance: ReportDatabase? = null

        /**
         * The constructor stores itself in instance, so after the first call this returns the same
         * object; synchronizing stops two threads from both building one.
         */
        @Synchronized
        fun getOrCreate(context: Context): ReportDatabase {
            var reportDatabase = instance
            if (reportDatabase == null) {
                reportDatabase = ReportDatabase(context)
            }
            return reportDatabase
        }
    }
}
