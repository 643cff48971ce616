/*
 * Holds layout sizes for the schedule widgets as compile-time int constants, reached statically or
 * through INSTANCE. The suffix marks the intended unit, Dp or Sp, but the values are bare ints, so
 * any conversion happens where they are used.
 */
package com.brirolor.starcurriculum.glance;

public final class ScheduleUi {
   public static final int RootDp = 12;
   public static final int CardPadHDp = 8;
   public static final int CardPadVDp = 5;
   public static final int WeekChipDp = 24;
   public static final int WeekCellPadDp = 2;
   public static final int WeekTickDp = 4;
   public static final int WeekHeaderGapDp = 6;
   public static final int WeekStripGapDp = 8;
   public static final int HeaderGapDp = 8;
   public static final int TimeToTitleDp = 6;
   public static final int RowGapDp = 6;
   public static final int TitleLineGapDp = 1;
   public static final int NextLineGapDp = 3;
   public static final int NextGapDp = 6;
   public static final int ExamColGapDp = 10;
   public static final int ExamHeroColDp = 92;
   public static final int SubtitleSp = 11;
   public static final int WeekLabelSp = 11;
   public static final int WeekDateSp = 13;
   public static final int TitleSp = 13;
   public static final int NextTitleSp = 15;
   public static final int ExamUnitSp = 12;
   public static final int MetaSp = 11;
   public static final int NextMetaSp = 12;
   public static final int HeaderSp = 12;
   public static final int NextHeroSp = 24;
   /**
    * Largest text size here, 32, above NextHeroSp at 24 and the 11 to 15 range of the other text
    * sizes.
    */
   public static final int ExamHeroSp = 32;
   public static final int EmptySp = 13;
   public static final int $stable = 0;
   public static final ScheduleUi INSTANCE = new ScheduleUi();

   /**
    * Private, so INSTANCE is the only object this class creates.
    */
   private ScheduleUi() {
   }
}
