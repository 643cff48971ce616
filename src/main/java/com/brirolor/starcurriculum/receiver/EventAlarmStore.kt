/*
 * Keeps alarm payloads for scheduled events as one JSON array string in a private
 * SharedPreferences file, so they can be read back later. Record converts each payload to and from
 * a JSONObject. load parses the stored array into records, while upsert, remove and replaceAll
 * build a new list and hand it to save, which rewrites the whole array. Records are keyed by
 * eventId: upsert ignores an empty eventId, and load drops any entry that lacks one.
 */
package com.brirolor.starcurriculum.receiver

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

object EventAlarmStore {
    private const val PREFS = "event_alarm_payloads"
    private const val KEY = "payloads_json"
    private const val TAG = "EventAlarmStore"

    data class Record(
        val eventId: String,
        val courseName: String,
        val location: String,
        val timeInfo: String,
        val upcomingTimeMs: Long,
        val startTimeMs: Long,
        val endTimeMs: Long,
        val quietMode: Int,
        val eventType: String,
        val sectionInfo: String,
        val note: String
    ) {
        fun toJson(): JSONObject =
            JSONObject()
                .put("eventId", eventId)
                .put("courseName", courseName)
                .put("location", location)
                .put("timeInfo", timeInfo)
                .put("upcomingTimeMs", upcomingTimeMs)
                .put("startTimeMs", startTimeMs)
                .put("endTimeMs", endTimeMs)
                .put("quietMode", quietMode)
                .put("eventType", eventType)
                .put("sectionInfo", sectionInfo)
                .put("note", note)

        companion object {
            fun fromJson(json: JSONObject): Record? {
                val eventId = json.optString("eventId")
                // When eventId is missing or empty, optString returns an empty string and the
                // entry is skipped, since upsert and remove match records by eventId.
                if (eventId.isEmpty()) return null
                // Other missing fields take org.json defaults: empty strings, zero for the times
                // and quietMode, and "course" for eventType.
                return Record(
                    eventId = eventId,
                    courseName = json.optString("courseName"),
                    location = json.optString("location"),
                    timeInfo = json.optString("timeInfo"),
                    upcomingTimeMs = json.optLong("upcomingTimeMs"),
                    startTimeMs = json.optLong("startTimeMs"),
                    endTimeMs = json.optLong("endTimeMs"),
                    quietMode = json.optInt("quietMode"),
                    eventType = json.optString("eventType", "course"),
                    sectionInfo = json.optString("sectionInfo"),
                    note = json.optString("note")
                )
            }
        }
    }

    private fun fromJson(json: JSONObject): Record? = Record.fromJson(json)

    fun load(context: Context): List<Record> {
        // With nothing saved yet, this returns an empty list without parsing.
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    // An element that is not an object is skipped on its own instead of failing
                    // the whole load.
                    val item = array.optJSONObject(i) ?: continue
                    fromJson(item)?.let { add(it) }
                }
            }
        } catch (error: Exception) {
            Log.e(TAG, "读取持久化闹钟失败: ${error.message}")
            emptyList()
        }
    }

    fun upsert(context: Context, record: Record) {
        if (record.eventId.isEmpty()) return
        // Any record with the same eventId is dropped and the new one is appended, so ids stay
        // unique. For example, stored [A, B] upserting B gives [A, B'], and upserting C gives [A,
        // B, C].
        val next = load(context).filterNot { it.eventId == record.eventId } + record
        save(context, next)
    }

    fun remove(context: Context, eventId: String) {
        if (eventId.isEmpty()) return
        save(context, load(context).filterNot { it.eventId == eventId })
    }

    /**
     * Stores the list exactly as given, with no check for duplicate or empty eventIds.
     */
    fun replaceAll(context: Context, records: List<Record>) {
        save(context, records)
    }

    fun clear(context: Context) {
        // commit writes synchronously, before this call returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).commit()
    }

    private fun save(context: Context, records: List<Record>) {
        val array = JSONArray()
        records.forEach { array.put(it.toJson()) }
        // Each save replaces the whole stored array, so callers must pass the complete list they
        // want to keep.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).commit()
    }
}
