/*
 * Turns main and "nibble" courses into WidgetCoursePiece blocks on a per-weekday grid of sections
 * clamped to 1..16. layout records the sections main courses cover per weekday, places the nibble
 * layer only into gaps of those sets, then places the main layer with nothing blocked. Within a
 * layer and day, courses sorted longest span first, then earliest start, each claim the free runs
 * of their range, so a course clashing with an earlier one is split or gets no piece.
 */
package com.brirolor.starcurriculum.glance;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * 课程格子布局（纯函数）：
 * <ol>
 *   <li>每一层按星期分组，课程按节次跨度从长到短、再按起始节次排序，依次占用尚空闲的节次段；</li>
 *   <li>副课程只填入主课程未占用的节次段，每个空闲段生成一块；</li>
 *   <li>每块都带上同一天、同一层中与该节次段重叠的其他课程。</li>
 * </ol>
 */
public final class WidgetCourseGridLayout {
    public static final int $stable=0;
    public static final WidgetCourseGridLayout INSTANCE=new WidgetCourseGridLayout();
    private WidgetCourseGridLayout() {}

    final Pair<Integer, Integer> sectionRangeOf(@NonNull CourseInfo c) {
        // Start is clamped to 1..16 and end to start..16, so end is never before start: 0..20
        // becomes (1,16) and 5..3 becomes (5,5).
        final int start= RangesKt.coerceIn(c.getStartSection(),1,16);
        final int end= RangesKt.coerceIn(c.getEndSection(),start,16);
        return new Pair<>(start,end);
    }

    private List<CourseInfo> byPriority(@NonNull List<CourseInfo> items) {
        // Span is end minus start, compared b against a to sort descending; a one-section course
        // has span 0.
        final Comparator<CourseInfo> bySpanDescending=(a, b) -> {
                    Pair<Integer,Integer> rs=sectionRangeOf(b);
                    Integer rb=rs.getSecond()-rs.getFirst();
                    rs=sectionRangeOf(a);
                    Integer ra=rs.getSecond()-rs.getFirst();
                    return rb.compareTo(ra);};
        final Comparator<CourseInfo> comparator=(a, b) -> {
                    int bySpan=bySpanDescending.compare(a, b);
                    if (bySpan!=0) return bySpan;
                    Pair<Integer,Integer> e=sectionRangeOf(a);
                    // Equal span falls back to earlier start; fully equal courses keep input order
                    // because sortedWith is stable.
                    return ComparisonsKt.compareValues(e.getFirst(),sectionRangeOf(b).getFirst());
                };
        return CollectionsKt.sortedWith(items,comparator);
    }

    /**
     * Returns the maximal runs of from..to not in blocked; from 1 to 6 with {3,4} blocked gives
     * (1,2) and (5,6), and a fully blocked range gives an empty list.
     */
    private List<Pair<Integer,Integer>> freeRanges(int from, int to, @NonNull Set<Integer> blocked) {
        final List<Pair<Integer,Integer>> out=new ArrayList<>();
        Integer segment=null;
        // 多走到 to+1，以便收尾最后一段
        for (int section=from; section<=to+1; section++) {
            if (section>to || blocked.contains(section)) {
                if (segment!=null){
                    out.add(new Pair<>(segment,section-1));
                    segment=null;
                }
            } else segment=segment==null?section:segment;
        }
        return out;
    }

    private boolean overlaps(@NonNull CourseInfo c, int start, int end) {
        final Pair<Integer,Integer> e=sectionRangeOf(c);
        // Both ends are inclusive, so 1-2 and 2-3 overlap while 1-2 and 3-4 do not.
        return e.getFirst() <= end && e.getSecond() >= start;
    }

    private List<WidgetCoursePiece> placeLayer(
            @NonNull List<CourseInfo> courses,
            boolean isMain,
            @NonNull Map<Integer, ? extends Set<Integer>> blockedBySection
    ) {
        final List<WidgetCoursePiece> out=new ArrayList<>();
        // group by weekday
        final LinkedHashMap<Integer, List<CourseInfo>> byDay=new LinkedHashMap<>();
        for (CourseInfo c : courses) {
            // LinkedHashMap keeps weekdays in first-seen order, which fixes the order of the
            // output pieces.
            byDay.computeIfAbsent(c.getWeekday(), ignored->new ArrayList<>()).add(c);
        }
        for (Map.Entry<Integer, List<CourseInfo>> entry : byDay.entrySet()) {
            int weekday=entry.getKey();
            List<CourseInfo> ordered=byPriority(entry.getValue());
            Set<Integer> occupied = blockedBySection.get(weekday);
            if (occupied==null) occupied = SetsKt.emptySet();
            // Copied so claimed sections go into a fresh set, leaving the caller's sets, such as
            // the main-occupied ones, unchanged.
            occupied=CollectionsKt.toMutableSet(occupied);
            // collect (course, start, end) then build pieces
            List<Triple<CourseInfo,Integer,Integer>> rects=new ArrayList<>();
            for (CourseInfo course : ordered) {
                final Pair<Integer,Integer> e=sectionRangeOf(course);
                int start=e.getFirst();
                int end=e.getSecond();
                List<Pair<Integer,Integer>> ranges = freeRanges(start, end, occupied);
                for (Pair<Integer,Integer> r:ranges){
                    int from=r.getFirst();
                    int to=r.getSecond();
                    rects.add(new Triple<>(course, from, to));
                    // Claimed sections block every later course of this day; e.g. A 1-4 and B 3-6
                    // have equal span, so A goes first by start, giving A 1-4 and B 5-6.
                    CollectionsKt.addAll(occupied, new IntRange(from, to));
                }
            }
            for (Triple<CourseInfo,Integer,Integer> triple : rects) {
                CourseInfo course = triple.getFirst();
                int start = triple.getSecond();
                int end = triple.getThird();
                List<CourseInfo> overlapping=new ArrayList<>();
                for (CourseInfo c : ordered) {
                    // Matched by identity against the piece's range; courses that received no
                    // piece are still listed.
                    if (c != course && overlaps(c, start, end)) overlapping.add(c);
                }
                out.add(new WidgetCoursePiece(
                        course, start, end, isMain,
                        CollectionsKt.plus(CollectionsKt.listOf(course), overlapping)
                ));
            }
        }
        return out;
    }

    /** @return 副课程的填充块在前、主课程块在后 */
    public List<WidgetCoursePiece> layout(@NonNull List<CourseInfo> mainCourses,
                                          @NonNull List<CourseInfo> nibbleCourses){
        // 主课程按星期占用的节次
        final LinkedHashMap<Integer,Set<Integer>> mainOccupied=new LinkedHashMap<>();
        for (CourseInfo c:mainCourses){
            final Pair<Integer,Integer> e=sectionRangeOf(c);
            int start=e.getFirst();
            int end=e.getSecond();
            Set<Integer> slot = mainOccupied.computeIfAbsent(c.getWeekday(), (e2) -> new LinkedHashSet<>());
            CollectionsKt.addAll(slot, new IntRange(start, end));
        }
        // 副课程只填主课程未占用的节次
        List<WidgetCoursePiece> out=new ArrayList<>(placeLayer(nibbleCourses,false, mainOccupied));
        // Main courses are not given mainOccupied as their blocked map, and the nibble pieces
        // placed above are not recorded in the empty map they get.
        out.addAll(placeLayer(mainCourses,true, MapsKt.emptyMap()));
        // E.g. main Monday 3-4 with nibble Monday 1-6 yields nibble pieces 1-2 and 5-6, then main
        // piece 3-4; course lists stay within a layer, so the nibble pieces do not list the main
        // course.
        return out;
    }



}
