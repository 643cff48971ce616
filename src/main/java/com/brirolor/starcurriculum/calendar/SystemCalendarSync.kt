/*
 * Writes app events into the device calendar provider, reads device events back for a time range,
 * and deletes app-written events or whole app-owned calendars. Every public entry point first
 * calls checkPermission, which throws SecurityException unless both calendar permissions are
 * granted. Writing first picks a target calendar: an owned local calendar, a newly created one, or
 * a visible fallback calendar that is scored per device. It then removes earlier copies,
 * bulk-inserts rows, and looks up the new row ids so that reminders can be attached. Written
 * events are tied back to app ids by a description marker, a uid2445 value, a customAppUri, or a
 * title plus start-time fingerprint. All-day events are stored on UTC day boundaries and turned
 * back into local inclusive days when read.
 */
package com.brirolor.starcurriculum.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Holds only the Context; every read and write goes through its ContentResolver, and calendar
 * state is queried again on each call rather than cached.
 */
class SystemCalendarSync(private val context: Context) {

    /**
     * One event as parsed from a loosely typed map by parseIncomingEvent; appId is the stable key
     * used to find, replace and delete the written row later.
     */
    data class IncomingEvent(
        val appId: String,
        val title: String,
        val description: String,
        val startMs: Long,
        val endMs: Long,
        val location: String?,
        val allDay: Boolean,
        val reminderMinutes: Int?,
    )

    /**
     * Outcome of replaceEvents; eventIds maps appId to the provider's event _id as a string, and
     * only contains events that were found again after writing.
     */
    data class ReplaceResult(
        val writtenCount: Int,
        val verifiedCount: Int,
        val calendarId: String,
        val calendarName: String,
        val usedFallback: Boolean,
        val userHint: String?,
        val eventIds: Map<String, String>,
    )

    /**
     * One event read from the provider; deviceEventId is the Events _id, or "eventId@begin" when
     * it came from the Instances table, and appEventId is set only when the row carries an app
     * marker or app URI.
     */
    data class DeviceEvent(
        val deviceEventId: String,
        val title: String,
        val description: String,
        val startMs: Long,
        val endMs: Long,
        val location: String?,
        val allDay: Boolean,
        val calendarName: String?,
        val appEventId: String? = null,
    )

    /**
     * One Calendars row; isPrimary and deleted stay false when only the minimal projection could
     * be read, and writable means access level is at least contributor.
     */
    data class CalendarRow(
        val id: Long,
        val name: String,
        val accountName: String,
        val accountType: String,
        val visible: Boolean,
        val syncEvents: Boolean,
        val writable: Boolean,
        val isPrimary: Boolean,
        val deleted: Boolean,
    )

    /**
     * Returns an empty result without touching the provider when no raw event parses; otherwise
     * may throw from error() when no writable calendar can be found or created.
     */
    fun replaceEvents(
        rawEvents: List<Map<String, Any?>>,
        replaceAppIds: List<String> = emptyList(),
        clearCourses: Boolean = false,
        clearFirst: Boolean = true,
        rawFingerprintEvents: List<Map<String, Any?>> = emptyList(),
    ): ReplaceResult {
        checkPermission()
        /**
         * Maps without an id or a usable startMs are dropped here.
         */
        val events = rawEvents.mapNotNull { parseIncomingEvent(it) }
        if (events.isEmpty()) {
            return ReplaceResult(0, 0, "", "", false, null, emptyMap())
        }
        /**
         * Fingerprints default to the incoming events themselves, so title plus start time still
         * clears old copies whose markers were lost.
         */
        val fingerprintEvents = rawFingerprintEvents.mapNotNull { parseIncomingEvent(it) }.ifEmpty { events }

        val targetCalendar = resolveWritableCalendar() ?: error("无法创建或找到可写日历")

        if (clearFirst) {
            // With no explicit ids, the ids of the incoming events are the ones replaced.
            val idsToReplace = replaceAppIds.ifEmpty { events.map { it.appId } }
            deleteOwnedEventsForReplace(idsToReplace, fingerprintEvents, clearCourses)
        }

        /**
         * Only owned calendars are forced visible; a fallback calendar that belongs to another
         * account is left as it is.
         */
        if (isOwnedCalendar(targetCalendar)) {
            forceVisible(targetCalendar)
        }

        var writtenCount = 0
        val eventUri = eventsUriFor(targetCalendar)
        /**
         * Managed local calendars get the sync-adapter URI and a uid2445 value; other calendars
         * get neither.
         */
        val accountAware = isManagedLocalCalendar(targetCalendar)

        /**
         * Events are written in chunks of BATCH_SIZE (40); a list of 100 events gives chunks of
         * 40, 40 and 20.
         */
        events.chunked(BATCH_SIZE).forEach { chunk ->
            val values = chunk.map { eventValues(it, targetCalendar.id, accountAware) }.toTypedArray()
            var inserted = 0
            val batchError = runCatching {
                inserted = context.contentResolver.bulkInsert(eventUri, values)
            }.exceptionOrNull()
            // When bulkInsert throws, the chunk is retried one row at a time and only non-null
            // insert results are counted.
            if (batchError != null) {
                Log.w(TAG, "bulkInsert failed, fallback to single insert", batchError)
                inserted = 0
                chunk.forEach { event ->
                    if (context.contentResolver.insert(eventUri, eventValues(event, targetCalendar.id, accountAware)) != null) {
                        inserted++
                    }
                }
            }
            if (inserted <= 0) Log.w(TAG, "chunk insert returned $inserted")
            // Negative insert counts are not added to the running total.
            writtenCount += if (inserted >= 0) inserted else 0
        }

        /**
         * Verification runs in three steps: look up by marker, uid and URI; then fill the gaps by
         * title plus written start time; then, if rows are still missing, pause VERIFY_RETRY_MS
         * and repeat both lookups.
         */
        var eventIds = queryMappedEventIds(events.map { it.appId })
        if (eventIds.size < events.size) {
            eventIds = queryMappedByFingerprint(events, eventIds)
        }
        if (eventIds.size < events.size) {
            runCatching { Thread.sleep(VERIFY_RETRY_MS) }
            eventIds = queryMappedByFingerprint(events, queryMappedEventIds(events.map { it.appId }))
        }

        var resultCalendar = targetCalendar
        /**
         * Rewriting into another calendar happens only when nothing was mapped, nothing was
         * counted as inserted, and old copies were cleared; otherwise the first target is kept.
         */
        if (eventIds.isEmpty() && writtenCount == 0 && clearFirst) {
            Log.w(TAG, "verify missed on ${targetCalendar.name}, retry dedicated/fallback")
            val recreated = recreateAndWrite(events, fingerprintEvents, clearCourses)
            if (recreated != null) {
                resultCalendar = recreated
                // The mapping is rebuilt from scratch because recreateAndWrite inserted new rows
                // with new ids.
                eventIds = queryMappedByFingerprint(events, queryMappedEventIds(events.map { it.appId }))
            }
        }

        val reminders = mutableListOf<Pair<Long, Int>>()
        /**
         * Reminders are attached only to events whose provider id was found; unmapped events and
         * events without reminderMinutes get none.
         */
        events.forEach { event ->
            val eventId = eventIds[event.appId]?.toLongOrNull() ?: return@forEach
            event.reminderMinutes?.let { mins ->
                val adjusted = if (event.allDay) allDayReminderMinutes(event.startMs, mins) else mins
                reminders.add(eventId to adjusted)
            }
        }
        insertReminders(reminders)
        notifyCalendarChanged()

        /**
         * A result in any calendar that isOwnedCalendar rejects counts as a fallback, which
         * changes the user hint.
         */
        val usedFallback = !isOwnedCalendar(resultCalendar)
        return ReplaceResult(
            writtenCount = eventIds.size,
            verifiedCount = eventIds.size,
            calendarId = resultCalendar.id.toString(),
            calendarName = friendlyCalendarName(resultCalendar.name),
            usedFallback = usedFallback,
            userHint = visibilityHint(resultCalendar, usedFallback),
            eventIds = eventIds,
        )
    }

    /**
     * Returns events that overlap the half-open range [rangeStartMs, rangeEndMs); with
     * excludeAppEvents it returns only foreign events, otherwise only app-owned or app-marked
     * ones.
     */
    fun queryEvents(
        rangeStartMs: Long,
        rangeEndMs: Long,
        excludeAppEvents: Boolean,
    ): List<DeviceEvent> {
        checkPermission()
        val selection = StringBuilder()
        val selectionArgs = ArrayList<String>()
        appendCalendarFilter(selection, selectionArgs, excludeAppEvents)

        // Instances is tried first so that repeating events expand into occurrences; a null from
        // it, caused by an exception or a null cursor, falls back to the Events table with a copy
        // of the arguments.
        val rows = queryInstances(rangeStartMs, rangeEndMs, selection.toString(), selectionArgs)
            ?: queryEventRows(rangeStartMs, rangeEndMs, selection.toString(), ArrayList(selectionArgs))
        // The provider queries are widened by a day on each side, so this filter applies the exact
        // overlap test to the converted start and end; app-marked rows that slipped through the
        // SQL are also removed here.
        return rows.filter {
            it.startMs < rangeEndMs && it.endMs > rangeStartMs && (!excludeAppEvents || it.appEventId == null)
        }
    }

    // 排除本应用写入的事件，或只保留本应用日历/标记的事件
    private fun appendCalendarFilter(
        selection: StringBuilder,
        selectionArgs: ArrayList<String>,
        excludeAppEvents: Boolean,
    ) {
        // Each branch appends clauses starting with " AND" so they can follow a base selection,
        // and adds its arguments in the same order as its placeholders.
        if (excludeAppEvents) {
            selection.append(
                " AND (customAppPackage IS NULL OR customAppPackage!=?) AND (description IS NULL OR description NOT LIKE ?) AND (customAppUri IS NULL OR customAppUri NOT LIKE ?)"
            )
            selectionArgs.add(context.packageName)
            selectionArgs.add("%[星链课表:%")
            selectionArgs.add("$URI_PREFIX%")
            return
        }
        // Owned calendar ids are inlined as numbers; with none found, only the per-event markers
        // can select app events.
        val calendarIds = findOwnedCalendars().map { it.id }
        if (calendarIds.isEmpty()) {
            selection.append(" AND (description LIKE ? OR customAppPackage=? OR customAppUri LIKE ?)")
            selectionArgs.add("%[星链课表:%")
            selectionArgs.add(context.packageName)
            selectionArgs.add("$URI_PREFIX%")
            return
        }
        selection.append(
            " AND (calendar_id IN (${calendarIds.joinToString()}) OR description LIKE ? OR customAppPackage=? OR customAppUri LIKE ?)"
        )
        selectionArgs.add("%[星链课表:%")
        selectionArgs.add(context.packageName)
        selectionArgs.add("$URI_PREFIX%")
    }

    /**
     * Deletes by native id, then by app id markers, and only when both removed nothing does it
     * fall back to a title plus start fingerprint; returns true if any row was deleted.
     */
    fun deleteEvent(
        appEventId: String?,
        nativeId: String?,
        fingerprintTitle: String? = null,
        fingerprintStartMs: Long? = null,
        fingerprintEndMs: Long? = null,
        fingerprintAllDay: Boolean = false,
    ): Boolean {
        checkPermission()
        val resolver = context.contentResolver
        var deleted = 0
        if (!nativeId.isNullOrEmpty()) {
            // An Instances-style id such as "42@<begin>" is cut to 42, so the whole event with all
            // its occurrences is deleted, not one occurrence.
            val idStr = nativeId.substringBefore('@').toLongOrNull()
            if (idStr != null) {
                val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, idStr)
                deleted += resolver.delete(uri, null, null)
            }
        }
        if (!appEventId.isNullOrEmpty()) {
            val selectionParts = mutableListOf<String>()
            val selectionArgs = mutableListOf<String>()
            // Any one of the description marker, the exact uid2445, or an encoded or legacy
            // customAppUri is enough to match the app id.
            selectionParts.add("description LIKE ? ESCAPE '\\'")
            selectionArgs.add(likeContains(DeviceCalendarMarker.tag(appEventId)))
            selectionParts.add("uid2445=?")
            selectionArgs.add(uidFor(appEventId))
            for (uriStr in customAppUriCandidates(appEventId)) {
                selectionParts.add("customAppUri=?")
                selectionArgs.add(uriStr)
            }
            deleted += resolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "deleted!=1 AND (${selectionParts.joinToString(" OR ")})",
                selectionArgs.toTypedArray(),
            )
        }
        // The fingerprint needs a non-empty title and a start time; a missing end defaults to the
        // start, which allDayUtcBounds widens to one day for all-day events.
        if (deleted == 0 && !fingerprintTitle.isNullOrEmpty() && fingerprintStartMs != null) {
            deleted += deleteByFingerprint(
                listOf(
                    IncomingEvent(
                        appId = appEventId ?: "",
                        title = fingerprintTitle,
                        description = "",
                        startMs = fingerprintStartMs,
                        endMs = fingerprintEndMs ?: fingerprintStartMs,
                        location = null,
                        allDay = fingerprintAllDay,
                        reminderMinutes = null,
                    ),
                ),
            )
        }
        if (deleted > 0) notifyCalendarChanged()
        return deleted > 0
    }

    /**
     * Deletes owned events first, then owned calendars unless the device prefers keeping them;
     * calendar deletion failures are ignored one at a time.
     */
    fun clearEvents(): Boolean {
        checkPermission()
        val deletedEvents = deleteOwnedEvents()
        val ownedCalendars = findOwnedCalendars().filter { !it.deleted }
        if (!shouldAvoidDeletingCalendar()) {
            for (cal in ownedCalendars) {
                runCatching {
                    val calUri = ContentUris.withAppendedId(calendarsUriFor(cal), cal.id)
                    context.contentResolver.delete(calUri, null, null)
                }
            }
        }
        notifyCalendarChanged()
        // Reports true whenever owned calendars existed, even if their deletion was skipped or
        // failed.
        return deletedEvents > 0 || ownedCalendars.isNotEmpty()
    }

    /**
     * Both read and write are required because every public path both queries and modifies the
     * provider.
     */
    private fun checkPermission() {
        val r = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR)
        val w = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CALENDAR)
        if (r != PackageManager.PERMISSION_GRANTED || w != PackageManager.PERMISSION_GRANTED) {
            throw SecurityException("缺少日历读写权限")
        }
    }

    /**
     * Notifies the Events, Calendars and Instances URIs and broadcasts a provider change so that
     * calendar views refresh; a failing broadcast is ignored.
     */
    private fun notifyCalendarChanged() {
        val resolver = context.contentResolver
        resolver.notifyChange(CalendarContract.Events.CONTENT_URI, null)
        resolver.notifyChange(CalendarContract.Calendars.CONTENT_URI, null)
        resolver.notifyChange(CalendarContract.Instances.CONTENT_URI, null)
        runCatching {
            context.sendBroadcast(
                Intent(Intent.ACTION_PROVIDER_CHANGED).setData(CalendarContract.CONTENT_URI),
            )
        }
    }

    /**
     * The full projection is tried first; if that query throws, the minimal one is used, and if
     * both throw the result is an empty list.
     */
    private fun listCalendars(): List<CalendarRow> {
        queryCalendars(CALENDAR_PROJECTION)?.let { return it }
        queryCalendars(CALENDAR_PROJECTION_MIN)?.let { return it }
        return emptyList()
    }

    /**
     * Returns null only when the query throws; a null cursor gives an empty list, so the minimal
     * projection is not tried in that case.
     */
    private fun queryCalendars(projection: Array<String>): List<CalendarRow>? {
        val list = mutableListOf<CalendarRow>()
        val err = runCatching {
            context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null)
                ?.use { c ->
                    while (c.moveToNext()) {
                        // Extra columns are read only when this projection is at least as long as
                        // the full one.
                        list.add(readCalendar(c, projection.size >= CALENDAR_PROJECTION.size))
                    }
                }
        }.exceptionOrNull()
        if (err != null) {
            Log.w(TAG, "queryCalendars failed for ${projection.size} cols", err)
            return null
        }
        return list
    }

    /**
     * Column indexes follow CALENDAR_PROJECTION order: 0 id, 1 account name, 2 account type, 3
     * display name, 5 access level, 6 visible, 7 sync events, 8 name, 9 primary, 10 deleted.
     */
    private fun readCalendar(c: Cursor, fullProjection: Boolean): CalendarRow =
        CalendarRow(
            id = c.getLong(0),
            accountName = c.getString(1) ?: "",
            accountType = c.getString(2) ?: "",
            name = (c.getString(3) ?: "").ifEmpty {
                // An empty display name falls back to the NAME column, which exists only in the
                // full projection.
                if (fullProjection) c.getString(8) ?: "" else ""
            },
            visible = c.getInt(6) == 1,
            syncEvents = c.getInt(7) == 1,
            writable = c.getInt(5) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
            isPrimary = fullProjection && c.getInt(9) == 1,
            deleted = fullProjection && c.getInt(10) == 1,
        )

    /**
     * Owned means either named CALENDAR_NAME, or under ACCOUNT_NAME with any local-like account
     * type; this is wider than isManagedLocalCalendar.
     */
    private fun findOwnedCalendars(): List<CalendarRow> =
        listCalendars().filter { isOwnedCalendar(it) }

    private fun isOwnedCalendar(row: CalendarRow): Boolean =
        row.name == CALENDAR_NAME ||
            (row.accountName == ACCOUNT_NAME && isLocalAccount(row.accountType))

    /**
     * Only an exact ACCOUNT_TYPE_LOCAL calendar under ACCOUNT_NAME is treated as managed, and only
     * those get sync-adapter URIs and uid2445 values.
     */
    private fun isManagedLocalCalendar(row: CalendarRow): Boolean =
        row.accountName == ACCOUNT_NAME && row.accountType == CalendarContract.ACCOUNT_TYPE_LOCAL

    /**
     * Sync-adapter URIs must name the same account as the row, so they are built from the row's
     * own account fields.
     */
    private fun calendarsUriFor(row: CalendarRow) = if (isManagedLocalCalendar(row)) {
        CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, row.accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, row.accountType)
            .build()
    } else {
        CalendarContract.Calendars.CONTENT_URI
    }

    private fun eventsUriFor(row: CalendarRow) = if (isManagedLocalCalendar(row)) {
        CalendarContract.Events.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, row.accountName)
            .appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE, row.accountType)
            .build()
    } else {
        CalendarContract.Events.CONTENT_URI
    }

    /**
     * Returns a calendar to write into, or null when no fallback exists and creation fails;
     * preferFallback, or the device preference, puts an existing visible non-owned calendar ahead
     * of owned ones.
     */
    private fun resolveWritableCalendar(preferFallback: Boolean = false): CalendarRow? {
        val owned = findOwnedCalendars().filter { !it.deleted && it.writable }
        // Visible owned calendars sort first, so firstOrNull below finds them before hidden ones.
        val ordered = owned.sortedByDescending { it.visible }

        if (preferFallback || prefersFallbackCalendar()) {
            pickVisibleFallback()?.let { return it }
        }

        if (!preferFallback) {
            ordered.firstOrNull { it.visible }?.let {
                forceVisible(it)
                return reloadCalendar(it.id) ?: it
            }
            // A hidden owned calendar is used only if forcing it visible actually worked after
            // reloading; otherwise a new calendar is created.
            ordered.firstOrNull()?.let {
                forceVisible(it)
                val reloaded = reloadCalendar(it.id) ?: it
                if (reloaded.visible) return reloaded
            }

            val newId = createOwnedCalendar()
            if (newId != null) {
                forceVisible(newId)
                return reloadCalendar(newId.id) ?: newId
            }
        }

        // Last resort order: any visible fallback, then any owned calendar even if hidden, then a
        // new calendar.
        return pickVisibleFallback() ?: ordered.firstOrNull() ?: createOwnedCalendar()
    }

    /**
     * On devices that prefer fallback, owned calendars are left out of the pool, so the result is
     * always another visible writable calendar.
     */
    private fun pickVisibleFallback(): CalendarRow? {
        val all = listCalendars()
        val pool = all.filter { cal ->
            cal.writable && !cal.deleted && cal.visible &&
                (!prefersFallbackCalendar() || !isOwnedCalendar(cal))
        }
        if (pool.isEmpty()) return null
        return pool.maxByOrNull { scoreFallback(it) }
    }

    /**
     * Heuristic ranking; for example, a primary calendar with a local-like account type and a name
     * containing "calendar" scores 40 + 30 + 20 = 90, and an account type with the penalised
     * substring loses 10.
     */
    private fun scoreFallback(row: CalendarRow): Int {
        var score = 0
        if (row.isPrimary) score += 40
        if (isLocalAccount(row.accountType)) score += 30
        val name = row.name.lowercase(Locale.CHINA)
        if (name.contains("日历") || name.contains("calendar") || name.contains("本地") || name.contains("phone")) {
            score += 20
        }
        if (row.accountType.contains("google", ignoreCase = true)) score -= 10
        return score
    }

    /**
     * Lists all calendars again, so the returned row reflects updates made through forceVisible.
     */
    private fun reloadCalendar(id: Long): CalendarRow? =
        listCalendars().find { it.id == id }

    /**
     * Inserts a visible, syncing, owner-access local calendar under ACCOUNT_NAME in the device
     * time zone, then reloads it; returns null when the insert gives no URI, the id cannot be
     * parsed, or the new row is not listed.
     */
    private fun createOwnedCalendar(): CalendarRow? {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.CALENDAR_COLOR, CALENDAR_COLOR)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
            put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 0)
            put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1")
            put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1")
            put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2")
        }
        // Calendar inserts go through the sync-adapter URI because the provider accepts new
        // calendars only from sync adapters.
        val uri = context.contentResolver.insert(localCalendarsUri(), values) ?: return null
        val id = uri.lastPathSegment?.toLongOrNull() ?: return null
        Log.i(TAG, "created calendar $id")
        return reloadCalendar(id)
    }

    /**
     * Same sync-adapter URI form as calendarsUriFor, but for the fixed app account before any row
     * exists.
     */
    private fun localCalendarsUri() = CalendarContract.Calendars.CONTENT_URI.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        .build()

    /**
     * Sets VISIBLE and SYNC_EVENTS to 1; failures are logged and not thrown, so callers reload to
     * see whether it took effect.
     */
    private fun forceVisible(calendar: CalendarRow) {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        }
        runCatching {
            val uri = ContentUris.withAppendedId(calendarsUriFor(calendar), calendar.id)
            context.contentResolver.update(uri, values, null, null)
        }.onFailure { Log.w(TAG, "forceVisible failed for ${calendar.id}", it) }
    }

    /**
     * Deletes marked events across all calendars, then every remaining event in each owned
     * calendar; the returned count can include rows from both passes.
     */
    private fun deleteOwnedEvents(): Int {
        val resolver = context.contentResolver
        var deleted = 0
        deleted += resolver.delete(
            CalendarContract.Events.CONTENT_URI,
            ownedEventSelection(),
            ownedEventArgs(),
        )
        // Managed local calendars are cleared through the sync-adapter URI, other owned calendars
        // through the plain URI.
        for (cal in findOwnedCalendars()) {
            deleted += resolver.delete(
                eventsUriFor(cal),
                "calendar_id=? AND deleted!=1",
                arrayOf(cal.id.toString()),
            )
        }
        Log.i(TAG, "deleted $deleted owned events")
        return deleted
    }

    /**
     * Placeholders line up with ownedEventArgs: description marker, package, uid2445 prefix,
     * customAppUri prefix.
     */
    private fun ownedEventSelection(): String =
        "deleted!=1 AND (description LIKE ? OR customAppPackage=? OR uid2445 LIKE ? OR customAppUri LIKE ?)"

    private fun ownedEventArgs(): Array<String> =
        arrayOf("%[星链课表:%", context.packageName, "$UID_PREFIX%", "$URI_PREFIX%")

    /**
     * Removes earlier copies before a replace: by id markers in batches, then by fingerprint, and,
     * with clearCourses, every event whose id starts with COURSE_ID_PREFIX.
     */
    private fun deleteOwnedEventsForReplace(
        appEventIds: List<String>,
        fingerprintEvents: List<IncomingEvent>,
        clearCourses: Boolean,
    ): Int {
        val resolver = context.contentResolver
        var deleted = 0
        // Blank and duplicate ids are dropped, and DELETE_ID_BATCH ids per statement keeps the
        // placeholder count to at most three per id, 120 for a full batch.
        for (batch in appEventIds.filter { it.isNotBlank() }.distinct().chunked(DELETE_ID_BATCH)) {
            val parts = mutableListOf<String>()
            val args = mutableListOf<String>()
            for (id in batch) {
                parts.add("description LIKE ? ESCAPE '\\'")
                args.add(likeContains(DeviceCalendarMarker.tag(id)))
                parts.add("uid2445=?")
                args.add(uidFor(id))
                for (uri in customAppUriCandidates(id)) {
                    parts.add("customAppUri=?")
                    args.add(uri)
                }
            }
            deleted += resolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "deleted!=1 AND (${parts.joinToString(" OR ")})",
                args.toTypedArray(),
            )
        }
        deleted += deleteByFingerprint(fingerprintEvents)
        if (clearCourses) {
            // 同时清掉所有课程类事件（appId 以 course_ 开头）
            deleted += resolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "deleted!=1 AND (description LIKE ? ESCAPE '\\' OR uid2445 LIKE ? ESCAPE '\\' OR customAppUri LIKE ? ESCAPE '\\')",
                arrayOf(
                    likeContains("[星链课表:$COURSE_ID_PREFIX"),
                    likePrefix("$UID_PREFIX$COURSE_ID_PREFIX"),
                    likePrefix(customAppUri(COURSE_ID_PREFIX)),
                ),
            )
        }
        Log.i(TAG, "deleted $deleted events for replace")
        return deleted
    }

    /**
     * Maps each requested app id to a provider event id by marker, uid2445 or customAppUri; rows
     * whose decoded id falls outside the requested set are skipped, and when several rows share an
     * id the last one read wins.
     */
    private fun queryMappedEventIds(appEventIds: List<String>): Map<String, String> {
        val targetIds = appEventIds.filter { it.isNotBlank() }.toSet()
        if (targetIds.isEmpty()) return emptyMap()
        val map = mutableMapOf<String, String>()
        val resolver = context.contentResolver
        // Calendar rows are loaded only so readEvent can fill calendarName.
        val calendars = listCalendars().associateBy { it.id }
        for (batch in targetIds.toList().chunked(BATCH_SIZE)) {
            val parts = mutableListOf<String>()
            val args = mutableListOf<String>()
            for (id in batch) {
                parts.add("description LIKE ? ESCAPE '\\'")
                args.add(likeContains(DeviceCalendarMarker.tag(id)))
                parts.add("uid2445=?")
                args.add(uidFor(id))
                for (uri in customAppUriCandidates(id)) {
                    parts.add("customAppUri=?")
                    args.add(uri)
                }
            }
            resolver.query(
                CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION,
                "deleted!=1 AND (${parts.joinToString(" OR ")})",
                args.toTypedArray(),
                null,
            )?.use { c ->
                while (c.moveToNext()) {
                    val event = readEvent(c, calendars)
                    val appId = event.appEventId ?: continue
                    if (!targetIds.contains(appId)) continue
                    map[appId] = event.deviceEventId
                }
            }
        }
        return map
    }

    /**
     * Every reminder uses the alert method; a failing chunk is dropped without stopping the
     * remaining chunks.
     */
    private fun insertReminders(reminders: List<Pair<Long, Int>>) {
        if (reminders.isEmpty()) return
        val values = reminders.map { (eventId, minutes) ->
            ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, minutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
        }
        values.chunked(BATCH_SIZE).forEach { chunk ->
            runCatching {
                context.contentResolver.bulkInsert(CalendarContract.Reminders.CONTENT_URI, chunk.toTypedArray())
            }
        }
    }

    /**
     * Needs "id" and "startMs"; a missing title becomes a placeholder title, a missing endMs
     * equals the start, and reminderMinutes is narrowed from Long to Int.
     */
    private fun parseIncomingEvent(map: Map<String, Any?>): IncomingEvent? {
        val id = readString(map, "id") ?: return null
        val start = readLong(map, "startMs") ?: return null
        return IncomingEvent(
            appId = id,
            title = readString(map, "title") ?: "无标题",
            description = readString(map, "description") ?: "",
            startMs = start,
            endMs = readLong(map, "endMs") ?: start,
            location = readString(map, "location"),
            allDay = readBoolean(map, "allDay"),
            reminderMinutes = readLong(map, "reminderMinutes")?.toInt(),
        )
    }

    /**
     * Non-string values are stringified; blank or whitespace-only values become null.
     */
    private fun readString(map: Map<String, Any?>, key: String): String? =
        when (val value = map[key]) {
            is String -> value.trim().ifEmpty { null }
            null -> null
            else -> value.toString().trim().ifEmpty { null }
        }

    /**
     * Numbers are truncated by toLong, and strings must be whole integers, so "12.5" yields null.
     */
    private fun readLong(map: Map<String, Any?>, key: String): Long? =
        when (val value = map[key]) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }

    /**
     * Only true, a non-zero number, or the exact strings "true" and "1" count as true.
     */
    private fun readBoolean(map: Map<String, Any?>, key: String): Boolean =
        when (val value = map[key]) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value == "true" || value == "1"
            else -> false
        }

    /**
     * Builds one Events row; the app package and encoded customAppUri are always written, while
     * uid2445 is written only when accountAware.
     */
    private fun eventValues(
        event: IncomingEvent,
        calendarId: Long,
        accountAware: Boolean,
    ): ContentValues {
        val localTz = TimeZone.getDefault().id
        return ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, event.title)
            // The stored description goes through DeviceCalendarMarker.strip, so identification on
            // read-back depends on the package, URI or uid columns as well.
            put(CalendarContract.Events.DESCRIPTION, DeviceCalendarMarker.strip(event.description))
            put(CalendarContract.Events.EVENT_LOCATION, event.location)
            put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED)
            put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            put(CalendarContract.Events.HAS_ALARM, if (event.reminderMinutes != null) 1 else 0)
            put(CalendarContract.Events.GUESTS_CAN_MODIFY, 0)
            put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)
            put(CalendarContract.Events.CUSTOM_APP_URI, customAppUri(event.appId))
            if (accountAware) put(CalendarContract.Events.UID_2445, uidFor(event.appId))
            // All-day rows use UTC day bounds and UTC time zones, the form the provider uses for
            // all-day events.
            if (event.allDay) {
                val bounds = allDayUtcBounds(event.startMs, event.endMs)
                put(CalendarContract.Events.DTSTART, bounds.first)
                put(CalendarContract.Events.DTEND, bounds.second)
                put(CalendarContract.Events.ALL_DAY, 1)
                put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
                put(CalendarContract.Events.EVENT_END_TIMEZONE, "UTC")
            } else {
                // A timed event whose end is not after its start is stored as one hour long; a
                // start of 09:00 with no end becomes 09:00 to 10:00.
                val end = if (event.endMs > event.startMs) event.endMs else event.startMs + HOUR_MS
                put(CalendarContract.Events.DTSTART, event.startMs)
                put(CalendarContract.Events.DTEND, end)
                put(CalendarContract.Events.ALL_DAY, 0)
                put(CalendarContract.Events.EVENT_TIMEZONE, localTz)
                put(CalendarContract.Events.EVENT_END_TIMEZONE, localTz)
            }
        }
    }

    /**
     * Reads the Events table directly, one row per event with no occurrence expansion; the
     * selection suffix arguments follow the two bound arguments.
     */
    private fun queryEventRows(
        rangeStartMs: Long,
        rangeEndMs: Long,
        selectionSuffix: String,
        selectionArgs: ArrayList<String>,
    ): List<DeviceEvent> {
        // Rows with a null or zero dtend are kept, and readEvent later gives them a one-hour
        // length.
        val selection = "deleted!=1 AND dtstart<? AND (dtend IS NULL OR dtend=0 OR dtend>?)$selectionSuffix"
        // The bounds are widened by a day each way so that all-day rows stored at UTC midnight are
        // not cut off before local conversion.
        val buffer = (
            listOf(
                (rangeEndMs + DAY_MS).toString(),
                (rangeStartMs - DAY_MS).toString(),
            ) + selectionArgs
            )
        val result = mutableListOf<DeviceEvent>()
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            EVENT_PROJECTION,
            selection,
            buffer.toTypedArray(),
            CalendarContract.Events.DTSTART + " ASC",
        )?.use { c ->
            val calendars = listCalendars().associateBy { it.id }
            while (c.moveToNext()) result.add(readEvent(c, calendars))
        }
        return result
    }

    /**
     * Queries occurrences between begin and end values given in the URI, each widened by a day;
     * returns null on any exception so the caller can fall back to Events.
     */
    private fun queryInstances(
        rangeStartMs: Long,
        rangeEndMs: Long,
        selectionSuffix: String,
        selectionArgs: ArrayList<String>,
    ): List<DeviceEvent>? {
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, rangeStartMs - DAY_MS)
        ContentUris.appendId(builder, rangeEndMs + DAY_MS)
        val uri = builder.build()
        // "1=1" gives the appended " AND ..." clauses a valid base.
        val selection = "1=1$selectionSuffix"
        val outcome = runCatching {
            context.contentResolver.query(
                uri,
                INSTANCE_PROJECTION,
                selection,
                selectionArgs.toTypedArray(),
                CalendarContract.Instances.BEGIN + " ASC",
            )?.use { c ->
                val result = mutableListOf<DeviceEvent>()
                val calendars = listCalendars().associateBy { it.id }
                while (c.moveToNext()) result.add(readInstance(c, calendars))
                result
            }
        }
        outcome.exceptionOrNull()?.let { Log.w(TAG, "Instances query failed, fallback to Events", it) }
        return outcome.getOrNull()
    }

    /**
     * Column order follows EVENT_PROJECTION; a null or non-positive end becomes start plus one
     * hour.
     */
    private fun readEvent(c: Cursor, calendars: Map<Long, CalendarRow>): DeviceEvent {
        val nativeId = c.getLong(0).toString()
        val title = c.getString(1) ?: ""
        val description = c.getString(2) ?: ""
        val start = c.getLong(3)
        val calId = c.getLong(4)
        val end = if (c.isNull(5)) null else c.getLong(5).takeIf { it > 0 }
        val location = c.getString(6)
        val allDay = c.getInt(7) == 1
        val appUri = safeString(c, CUSTOM_APP_URI_INDEX)
        return decodeDeviceEvent(
            nativeId, title, description, start, calId, end ?: (start + HOUR_MS),
            location, allDay, appUri, calendars,
        )
    }

    /**
     * The id combines event id and occurrence begin so that each occurrence of a repeating event
     * is distinct; deleteEvent strips the part after '@'.
     */
    private fun readInstance(c: Cursor, calendars: Map<Long, CalendarRow>): DeviceEvent {
        val eventId = c.getLong(0)
        val begin = c.getLong(3)
        val nativeId = eventId.toString() + '@' + begin
        val title = c.getString(1) ?: ""
        val description = c.getString(2) ?: ""
        val calId = c.getLong(4)
        val end = if (c.isNull(5)) null else c.getLong(5).takeIf { it > 0 }
        val location = c.getString(6)
        val allDay = c.getInt(7) == 1
        val appUri = safeString(c, CUSTOM_APP_URI_INDEX)
        return decodeDeviceEvent(
            nativeId, title, description, begin, calId, end ?: (begin + HOUR_MS),
            location, allDay, appUri, calendars,
        )
    }

    /**
     * All-day values are stored as UTC-midnight half-open ranges and are returned as local
     * first-day 00:00 to last-day 23:59; the app id comes from the description marker first, then
     * from customAppUri.
     */
    private fun decodeDeviceEvent(
        nativeId: String,
        title: String,
        description: String,
        start: Long,
        calendarId: Long,
        end: Long,
        location: String?,
        allDay: Boolean,
        appUri: String?,
        calendars: Map<Long, CalendarRow>,
    ): DeviceEvent {
        val (s, e) = if (allDay) inclusiveAllDayLocalMs(start, end) else start to end
        return DeviceEvent(
            deviceEventId = nativeId,
            title = title.ifEmpty { "无标题" },
            description = DeviceCalendarMarker.strip(description),
            startMs = s,
            endMs = e,
            location = location?.takeIf { it.isNotBlank() },
            allDay = allDay,
            calendarName = calendars[calendarId]?.name,
            appEventId = DeviceCalendarMarker.parseAppEventId(description) ?: parseAppIdFromUri(appUri),
        )
    }

    /**
     * Returns null for an index outside the cursor's columns, for SQL NULL, or for blank text.
     */
    private fun safeString(c: Cursor, index: Int): String? {
        if (index < 0 || index >= c.columnCount) return null
        return if (c.isNull(index)) null else c.getString(index)?.takeIf { it.isNotBlank() }
    }

    /**
     * Clears old copies again, picks a calendar with the device's fallback preference, and
     * bulk-inserts all events; insert counts are not kept because the caller finds the rows again
     * by query.
     */
    private fun recreateAndWrite(
        events: List<IncomingEvent>,
        fingerprintEvents: List<IncomingEvent>,
        clearCourses: Boolean,
    ): CalendarRow? {
        deleteOwnedEventsForReplace(events.map { it.appId }, fingerprintEvents, clearCourses)
        val calendar = resolveWritableCalendar(prefersFallbackCalendar()) ?: return null
        val uri = eventsUriFor(calendar)
        val accountAware = isManagedLocalCalendar(calendar)
        events.chunked(BATCH_SIZE).forEach { chunk ->
            val values = chunk.map { eventValues(it, calendar.id, accountAware) }.toTypedArray()
            context.contentResolver.bulkInsert(uri, values)
        }
        return calendar
    }

    /**
     * Gives a hint naming the fallback calendar when one was used; on fallback-preferring devices
     * that still wrote to the owned calendar, a hint on how to enable that calendar in the system
     * calendar list; otherwise null.
     */
    private fun visibilityHint(target: CalendarRow, usedFallback: Boolean): String? {
        if (usedFallback) {
            return "日程已写入${friendlyCalendarName(target.name)}。再次同步只会覆盖本次勾选的类型。"
        }
        if (prefersFallbackCalendar()) {
            return "已写入「星链课表」。若日历里看不到，请打开系统日历 → 日历列表，勾选「星链课表」。"
        }
        return null
    }

    /** 按标题+开始时间找回已入库事件 */
    private fun queryMappedByFingerprint(
        events: List<IncomingEvent>,
        existing: Map<String, String>,
    ): Map<String, String> {
        // Ids already mapped are kept and only the missing events are queried, one query per
        // event.
        val merged = existing.toMutableMap()
        val missing = events.filter { !merged.containsKey(it.appId) }
        if (missing.isEmpty()) return merged
        val resolver = context.contentResolver
        val calendars = listCalendars().associateBy { it.id }
        for (event in missing) {
            val ownerArgs = mutableListOf<String>()
            // The owner clause and its arguments are rebuilt on each pass because the helper
            // appends to the list it is given.
            val ownedSelection = fingerprintOwnerClause(ownerArgs)
            // The argument order title, start, then owner arguments matches the placeholder order
            // in the selection.
            val args = mutableListOf(event.title, writtenStartMs(event).toString())
            args.addAll(ownerArgs)
            resolver.query(
                CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION,
                "deleted!=1 AND title=? AND dtstart=? AND $ownedSelection",
                args.toTypedArray(),
                "_id DESC",
            )?.use { c ->
                if (c.moveToFirst()) {
                    val device = readEvent(c, calendars)
                    merged[event.appId] = device.deviceEventId
                }
            }
        }
        return merged
    }

    /**
     * Deletes rows that match any (title, written start) pair in a chunk, limited to app-owned
     * rows; a chunk of 40 events uses 80 pair arguments plus 4 owner arguments.
     */
    private fun deleteByFingerprint(events: List<IncomingEvent>): Int {
        if (events.isEmpty()) return 0
        val resolver = context.contentResolver
        var deleted = 0
        events.chunked(BATCH_SIZE).forEach { chunk ->
            val parts = mutableListOf<String>()
            val args = mutableListOf<String>()
            for (event in chunk) {
                parts.add("(title=? AND dtstart=?)")
                args.add(event.title)
                args.add(writtenStartMs(event).toString())
            }
            val ownerArgs = mutableListOf<String>()
            val ownedClause = fingerprintOwnerClause(ownerArgs)
            deleted += resolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "deleted!=1 AND (${parts.joinToString(" OR ")}) AND $ownedClause",
                (args + ownerArgs).toTypedArray(),
            )
        }
        return deleted
    }

    // 限定为本应用写入或位于本应用日历中的事件，参数追加到 ownerArgs
    private fun fingerprintOwnerClause(ownerArgs: MutableList<String>): String {
        // Calendars flagged as deleted are left out of the inlined id list.
        val calendarIds = findOwnedCalendars().filter { !it.deleted }.map { it.id }
        ownerArgs.add(context.packageName)
        ownerArgs.add("$URI_PREFIX%")
        ownerArgs.add("%[星链课表:%")
        ownerArgs.add("$UID_PREFIX%")
        val ownerClause = "(customAppPackage=? OR customAppUri LIKE ? OR description LIKE ? OR uid2445 LIKE ?)"
        return if (calendarIds.isEmpty()) {
            ownerClause
        } else {
            "($ownerClause OR calendar_id IN (${calendarIds.joinToString()}))"
        }
    }

    /**
     * All-day events are matched on the UTC midnight that eventValues stored, not on the app's
     * local start time.
     */
    private fun writtenStartMs(event: IncomingEvent): Long {
        return if (event.allDay) {
            allDayUtcBounds(event.startMs, event.endMs).first
        } else {
            event.startMs
        }
    }

    companion object {
        /**
         * ACCOUNT_NAME and CALENDAR_NAME share one value; isOwnedCalendar matches on either.
         */
        const val ACCOUNT_NAME = "星链课表"
        const val CALENDAR_NAME = "星链课表"
        const val URI_PREFIX = "starcurriculum://event/"
        private const val TAG = "SystemCalendarSync"
        private const val UID_PREFIX = "starcurriculum-"
        private const val COURSE_ID_PREFIX = "course_"
        /**
         * ARGB color for the created calendar; toInt is needed because the literal exceeds the Int
         * range as written.
         */
        private const val CALENDAR_COLOR = 0xFF2196F3.toInt()
        /**
         * Rows per bulkInsert, per reminders chunk, per id-lookup batch and per fingerprint-delete
         * chunk.
         */
        private const val BATCH_SIZE = 40
        private const val DELETE_ID_BATCH = 40
        private const val HOUR_MS = 60L * 60 * 1000
        private const val DAY_MS = 24L * HOUR_MS
        /**
         * Pause before the second verification pass in replaceEvents.
         */
        private const val VERIFY_RETRY_MS = 120L
        /**
         * Index of CUSTOM_APP_URI in both EVENT_PROJECTION and INSTANCE_PROJECTION; the two
         * projections must keep the same column order for readEvent and readInstance.
         */
        private const val CUSTOM_APP_URI_INDEX = 8

        private val CALENDAR_PROJECTION = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.IS_PRIMARY,
            CalendarContract.Calendars.DELETED,
        )
        /**
         * Fallback projection without NAME, IS_PRIMARY and DELETED, for providers where the full
         * query throws.
         */
        private val CALENDAR_PROJECTION_MIN = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS,
        )
        private val EVENT_PROJECTION = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.CUSTOM_APP_URI,
        )
        private val INSTANCE_PROJECTION = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.END,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.CUSTOM_APP_URI,
        )

        /** 全天事件：写入 UTC 自然日，半开 [start,endExclusive) */
        fun allDayUtcBounds(startMs: Long, endMs: Long): Pair<Long, Long> {
            val start = Calendar.getInstance().apply { timeInMillis = startMs }
            val startUtc = utcDate(
                start.get(Calendar.YEAR),
                start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH),
            )
            val cal = Calendar.getInstance().apply { timeInMillis = endMs }
            val endAtMidnight = cal.get(Calendar.HOUR_OF_DAY) == 0 &&
                cal.get(Calendar.MINUTE) == 0 &&
                cal.get(Calendar.SECOND) == 0 &&
                cal.get(Calendar.MILLISECOND) == 0
            var exclusiveEndUtc = utcDate(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
            )
            // A non-midnight end means that day is included, so the exclusive end moves one day
            // later.
            if (!endAtMidnight || endMs <= startMs) {
                exclusiveEndUtc += DAY_MS
            }
            // Ensures at least one day even if the end date falls before the start date.
            if (exclusiveEndUtc <= startUtc) {
                exclusiveEndUtc = startUtc + DAY_MS
            }
            return startUtc to exclusiveEndUtc
        }

        /** 全天事件：提醒分钟数改为相对实际写入的开始时间 */
        fun allDayReminderMinutes(eventStartMs: Long, minutesBefore: Int): Int {
            val allDayBegin = allDayUtcBounds(eventStartMs, eventStartMs).first
            // minutesBefore is widened to Long before multiplying, so large values do not overflow
            // Int.
            val triggerMs = eventStartMs - minutesBefore * 60_000L
            return ((allDayBegin - triggerMs) / 60_000L).toInt().coerceAtLeast(0)
        }

        /**
         * month is zero-based as in java.util.Calendar; clear() removes fields inherited from the
         * current time so only the given date counts.
         */
        fun utcDate(year: Int, month: Int, day: Int): Long =
            Calendar.getInstance(TimeZone.getTimeZone("UTC")).run {
                clear()
                set(year, month, day, 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
                timeInMillis
            }

        /**
         * Turns a UTC-midnight half-open range into a local inclusive range; UTC D to UTC D+1
         * becomes local D 00:00 to local D 23:59.
         */
        fun inclusiveAllDayLocalMs(startMs: Long, endExclusiveMs: Long): Pair<Long, Long> {
            val eventStart = Calendar.getInstance(TimeZone.getTimeZone("UTC")).also { it.timeInMillis = startMs }
            val startCal = Calendar.getInstance().apply {
                clear()
                set(eventStart.get(Calendar.YEAR), eventStart.get(Calendar.MONTH), eventStart.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // An end not after the start is treated as a one-day event.
            val end = if (endExclusiveMs > startMs) endExclusiveMs else startMs + DAY_MS
            val endInclusive = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                timeInMillis = end
                add(Calendar.DAY_OF_YEAR, -1)
            }
            val endCal = Calendar.getInstance().apply {
                clear()
                set(endInclusive.get(Calendar.YEAR), endInclusive.get(Calendar.MONTH), endInclusive.get(Calendar.DAY_OF_MONTH), 23, 59, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // If the last day would come before the first, the end is set to 23:59 on the start
            // day.
            val last = if (endCal.timeInMillis < startCal.timeInMillis) {
                endCal.timeInMillis = startCal.timeInMillis
                endCal.set(Calendar.HOUR_OF_DAY, 23)
                endCal.set(Calendar.MINUTE, 59)
                endCal.set(Calendar.SECOND, 0)
                endCal.set(Calendar.MILLISECOND, 0)
                endCal
            } else {
                endCal
            }
            return startCal.timeInMillis to last.timeInMillis
        }

        /**
         * Used for exact uid2445 matches; other code matches all app uids with UID_PREFIX as a
         * LIKE prefix.
         */
        fun uidFor(appEventId: String): String = UID_PREFIX + appEventId

        /**
         * Uri.encode escapes characters in the id, so ids with spaces or slashes still form a
         * single path segment.
         */
        fun customAppUri(appEventId: String): String =
            URI_PREFIX + Uri.encode(appEventId)

        /**
         * Lists both the encoded URI and the raw-id form; when encoding changes nothing, a single
         * entry is returned, so an id such as "a b" gives two entries and "abc" gives one.
         */
        fun customAppUriCandidates(appEventId: String): List<String> {
            val encoded = customAppUri(appEventId)
            val legacy = URI_PREFIX + appEventId
            return if (encoded == legacy) listOf(encoded) else listOf(encoded, legacy)
        }

        /**
         * Returns null unless the URI has URI_PREFIX and a non-blank remainder before and after
         * decoding.
         */
        fun parseAppIdFromUri(uri: String?): String? {
            if (uri.isNullOrEmpty() || !uri.startsWith(URI_PREFIX)) return null
            return uri.removePrefix(URI_PREFIX).takeIf { it.isNotBlank() }
                ?.let(Uri::decode)
                ?.takeIf { it.isNotBlank() }
        }

        /**
         * Backslash is escaped first so the escapes added for % and _ are not doubled; "a_b%"
         * becomes "a\_b\%", to be used with ESCAPE '\'.
         */
        fun escapeLike(value: String): String =
            value.replace("\\", "\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_")

        fun likePrefix(prefix: String): String = escapeLike(prefix) + "%"

        fun likeContains(token: String): String =
            "%" + escapeLike(token) + "%"

        /**
         * Lowercase substrings checked against both manufacturer and brand.
         */
        private val OEM_BRANDS = setOf(
            "oppo", "oneplus", "realme",
            "xiaomi", "redmi", "poco", "blackshark",
            "vivo", "iqoo",
            "huawei", "honor",
        )

        /** 按厂商、品牌或 ROM 系统属性判断是否优先写入已有的可见日历 */
        fun prefersFallbackCalendar(): Boolean {
            val maker = Build.MANUFACTURER.lowercase(Locale.US)
            val brand = Build.BRAND.lowercase(Locale.US)
            if (OEM_BRANDS.any { maker.contains(it) || brand.contains(it) }) return true
            if (systemProperty("ro.build.version.oplusrom").isNotEmpty()) return true
            if (systemProperty("ro.build.version.opporom").isNotEmpty()) return true
            if (systemProperty("ro.miui.ui.version.name").isNotEmpty()) return true
            return false
        }

        /** 与 prefersFallbackCalendar 相同的机型上，清空时不删除日历本身 */
        fun shouldAvoidDeletingCalendar(): Boolean = prefersFallbackCalendar()

        /**
         * Reads a system property by reflection; any failure, or a non-string result, yields an
         * empty string, which counts as absent.
         */
        private fun systemProperty(key: String): String = try {
            val clazz = Class.forName("android.os.SystemProperties")
            val get = clazz.getMethod("get", String::class.java)
            get.invoke(null, key) as? String ?: ""
        } catch (e: Exception) {
            ""
        }

        /** 日历名为「calendardisplayname」等内部值时，改为可读名 */
        fun friendlyCalendarName(raw: String): String {
            val name = raw.trim()
            if (name.isEmpty()) return "系统日历"
            val lower = name.lowercase(Locale.US)
            val looksInternal = lower.contains("calendardisplayname") || lower.contains("calendar_display") ||
                (lower.matches(Regex("^[a-z][a-z0-9_]+$")) && lower.contains("calendar"))
            if (!looksInternal) {
                return name
            }
            return when {
                lower.contains("xiaomi") || lower.contains("miui") || lower.contains("redmi") -> "小米日历"
                else -> "系统日历"
            }
        }

        /**
         * Case-insensitive: true for ACCOUNT_TYPE_LOCAL, any type containing "local", or any of
         * several vendor substrings.
         */
        fun isLocalAccount(accountType: String): Boolean {
            val t = accountType.lowercase(Locale.US)
            return t == CalendarContract.ACCOUNT_TYPE_LOCAL.lowercase(Locale.US) ||
                t.contains("local") ||
                t.contains("coloros") ||
                t.contains("oplus") ||
                t.contains("oppo.calendar")
        }
    }
}
