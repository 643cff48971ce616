package com.brirolor.starcurriculum.glance;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ci;
import unnamed.fj2;
import unnamed.gl0;
import unnamed.gr;
import unnamed.v62;
import unnamed.v71;
import unnamed.vz;
import unnamed.xh;
import unnamed.xz;
import unnamed.yx0;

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

    final v71<Integer, Integer> sectionRangeOf(@NonNull CourseInfo c) {
        final int start= gr.q(c.getStartSection(),1,16);
        final int end= gr.q(c.getEndSection(),start,16);
        return new v71<>(start,end);
    }

    private List<CourseInfo> byPriority(@NonNull List<CourseInfo> items) {
        // b is compared to a, so a longer span (end minus start) sorts first. Equal spans are
        // ordered by start section. A course on sections 1–4 is therefore offered its sections
        // before an overlapping course on 2–3.
        final Comparator<CourseInfo> bySpanDescending=(a, b) -> {
                    v71<Integer,Integer> rs=sectionRangeOf(b);
                    Integer rb=rs.b-rs.a;
                    rs=sectionRangeOf(a);
                    Integer ra=rs.b-rs.a;
                    return rb.compareTo(ra);};
        final Comparator<CourseInfo> comparator=(a, b) -> {
                    int bySpan=bySpanDescending.compare(a, b);
                    if (bySpan!=0) return bySpan;
                    v71<Integer,Integer> e=sectionRangeOf(a);
                    return yx0.y((Comparable) e.a,sectionRangeOf(b).a);
                };
        return xh.y0(items,comparator);
    }

    /**
     * Returns the maximal runs of sections in [from, to] that are not in blocked, as inclusive
     * pairs. For example, from 1 to 6 with blocked {3, 4} gives (1,2) and (5,6). A fully blocked
     * range gives an empty list. If from is greater than to, the result is also empty.
     */
    private List<v71<Integer,Integer>> freeRanges(int from, int to, @NonNull Set<Integer> blocked) {
        final List<v71<Integer,Integer>> out=new ArrayList<>();
        Integer segment=null;
        // 多走到 to+1，以便收尾最后一段
        for (int section=from; section<=to+1; section++) {
            if (section>to || blocked.contains(section)) {
                if (segment!=null){
                    out.add(new v71<>(segment,section-1));
                    segment=null;
                }
            } else segment=segment==null?section:segment;
        }
        return out;
    }

    private boolean overlaps(@NonNull CourseInfo c, int start, int end) {
        final v71<Integer,Integer> e=sectionRangeOf(c);
        // Both ends are inclusive. A course on 3–4 overlaps a piece on 4–6.
        return e.a <= end && e.b >= start;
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
            byDay.computeIfAbsent(c.getWeekday(), ignored->new ArrayList<>()).add(c);
        }
        for (Map.Entry<Integer, List<CourseInfo>> entry : byDay.entrySet()) {
            int weekday=entry.getKey();
            List<CourseInfo> ordered=byPriority(entry.getValue());
            Set<Integer> occupied = blockedBySection.get(weekday);
            if (occupied==null) occupied = xz.a;
            occupied=xh.F0(occupied);
            // collect (course, start, end) then build pieces
            List<v62<CourseInfo,Integer,Integer>> rects=new ArrayList<>();
            // Courses are taken in byPriority order, so earlier ones are offered free sections
            // first. A course whose sections are all taken gets no piece, and one interrupted by a
            // taken section gets one piece per free run.
            for (CourseInfo course : ordered) {
                final v71<Integer,Integer> e=sectionRangeOf(course);
                int start=e.a;
                int end=e.b;
                List<v71<Integer,Integer>> ranges = freeRanges(start, end, occupied);
                for (v71<Integer,Integer> r:ranges){
                    int from=r.a;
                    int to=r.b;
                    rects.add(new v62<>(course, from, to));
                    ci.f0(occupied, new gl0(from, to, 1));
                }
            }
            for (v62<CourseInfo,Integer,Integer> triple : rects) {
                CourseInfo course = triple.a;
                int start = triple.b;
                int end = triple.c;
                List<CourseInfo> overlapping=new ArrayList<>();
                // Every course of that day in this layer is scanned, including courses that got no
                // piece. The piece's own course is excluded by identity, so a separate but equal
                // course object is still listed.
                for (CourseInfo c : ordered) {
                    if (c != course && overlaps(c, start, end)) overlapping.add(c);
                }
                out.add(new WidgetCoursePiece(
                        course, start, end, isMain,
                        xh.u0(fj2.N(course), overlapping)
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
            final v71<Integer,Integer> e=sectionRangeOf(c);
            int start=e.a;
            int end=e.b;
            // Main occupancy is keyed by weekday and collected fully before any nibble course is
            // placed.
            Set<Integer> slot = mainOccupied.computeIfAbsent(c.getWeekday(), (e2) -> new LinkedHashSet<>());
            ci.f0(slot, new gl0(start, end, 1));
        }
        // 副课程只填主课程未占用的节次
        List<WidgetCoursePiece> out=new ArrayList<>(placeLayer(nibbleCourses,false, mainOccupied));
        // Main courses are not given mainOccupied as their blocked map, and the nibble pieces
        // placed above are not recorded in vz.a.
        out.addAll(placeLayer(mainCourses,true, vz.a));
        return out;
    }



}
