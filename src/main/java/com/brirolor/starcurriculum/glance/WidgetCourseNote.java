/*
 * Reads a course's note fields from a JSON props object and reduces them to one display line.
 * resolvedLine prefers noteLine; otherwise line joins the general note with the current week's
 * entry from parseWeekNotes through compact, which collapses whitespace, drops empty parts, joins
 * with " · " and cuts to MAX_LINE characters.
 */
package com.brirolor.starcurriculum.glance;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;


/** 课程备注：从 JSON 的 noteLine/note/weekNotes 字段解析，并压缩为单行展示。 */
public final class WidgetCourseNote {
    public static final int $stable=0;
    public static final WidgetCourseNote INSTANCE=new WidgetCourseNote();
    private WidgetCourseNote() {}

    /** 单行备注最大字数，超出省略。 */
    public static final int MAX_LINE = 36;

    /** 连续空白折叠为单个空格并去掉首尾空白。 */
    private String collapse(String raw) {
        // For example "  a \n b " becomes "a b".
        return StringsKt.trim(Pattern.compile("\\s+").matcher(raw).replaceAll(" ")).toString();
    }

    public String parseNote(@NonNull JSONObject props) {
        // A missing key reads as "", which stays "".
        return collapse(props.optString("note", ""));
    }

    public String parseNoteLine(@NonNull JSONObject props) {
        return collapse(props.optString("noteLine", ""));
    }

    public Map<Integer, String> parseWeekNotes(@NonNull JSONObject props) {
        final JSONObject weekNotes = props.optJSONObject("weekNotes");
        if (weekNotes == null) return MapsKt.emptyMap();
        final LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        final Iterator<String> keys = weekNotes.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // Entries whose key gives null from toIntOrNull are skipped. Values that collapse to empty
            // are also skipped, so the map never holds a blank note.
            final Integer week = StringsKt.toIntOrNull(key);
            // Keys must parse as integers: "3" maps to week 3, while "w3" is skipped.
            if (week != null) {
                String value = collapse(weekNotes.optString(key, ""));
                if (value.length() > 0) {
                    map.put(week, value);
                }
            }
        }
        return map;
    }

    /** 优先使用 noteLine，否则由 note 与当周备注拼出单行。 */
    public String resolvedLine(@NonNull JSONObject props, int currentWeek) {
        final String oneShot = parseNoteLine(props);
        if (oneShot.length() > 0) return oneShot;
        return line(parseNote(props), parseWeekNotes(props), currentWeek);
    }

    /** 各段折叠空白后以 " · " 连接，超出 {@link #MAX_LINE} 时截断并加省略号。 */
    public String compact(String... candidates) {
        final List<String> collapsed=new ArrayList<>(candidates.length);
        for (String candidate : candidates) {
            collapsed.add(collapse(candidate));
        }
        final List<String> filtered=new ArrayList<>();
        for (String item : collapsed) {
            if (item.length()>0) filtered.add(item);
        }
        // The limit of -1 means no limit, so the "..." marker is never used; only the MAX_LINE cut
        // below shortens the text.
        final String merged=CollectionsKt.joinToString(filtered," · ","","",-1,"...",null);
        if (merged.length()==0) return "";
        if (merged.length()<=MAX_LINE)return merged;
        // Keeps MAX_LINE-1 characters and adds one ellipsis, so the result is exactly MAX_LINE
        // long: 40 characters become 35 plus "…".
        return StringsKt.take(merged,MAX_LINE-1)+"…";

    }

    public String line(@NonNull String note, @NonNull Map<Integer, String> weekNotes, int currentWeek) {
        String cur = weekNotes.get(currentWeek);
        // A week with no entry adds an empty part that compact drops, leaving only the note.
        if (cur==null) cur = "";
        return compact(note,cur);
    }

    public boolean hasNote(@NonNull String note, @NonNull Map<Integer, String> weekNotes, int currentWeek) {
        // noteLine is not an input here, so a course whose only text is noteLine yields false even
        // though resolvedLine shows it; the blank check covers maps not built by parseWeekNotes.
        if (collapse(note).length() > 0) return true;
        final CharSequence week = weekNotes.get(currentWeek);
        return !(week == null || StringsKt.isBlank(week));
    }
}
