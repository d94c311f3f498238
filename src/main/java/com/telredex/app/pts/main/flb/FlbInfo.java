package com.telredex.app.pts.main.flb;

/**
 * The PTS Friend character's settings from its info.ini (FlbManager.load): the threshold of each
 * level needs (LV1..LV20, -1 when unset), the levels it evolves at (EVOLUTION_1..4), the
 * question / answer / reply lines of feeding, stroking and exercise (EAT_, CUTE_, EXE_ QA/AN/AY 1..3)
 * and its talk line.
 */
public class FlbInfo {
	public int LV1, LV2, LV3, LV4, LV5, LV6, LV7, LV8, LV9, LV10, LV11, LV12, LV13, LV14, LV15, LV16, LV17, LV18, LV19, LV20;
	public int EVOLUTION_1, EVOLUTION_2, EVOLUTION_3, EVOLUTION_4;
	public String EAT_QA1, EAT_AN1, EAT_AY1, EAT_QA2, EAT_AN2, EAT_AY2, EAT_QA3, EAT_AN3, EAT_AY3;
	public String CUTE_QA1, CUTE_AN1, CUTE_AY1, CUTE_QA2, CUTE_AN2, CUTE_AY2, CUTE_QA3, CUTE_AN3, CUTE_AY3;
	public String EXE_QA1, EXE_AN1, EXE_AY1, EXE_QA2, EXE_AN2, EXE_AY2, EXE_QA3, EXE_AN3, EXE_AY3;
	public String TALK;
}
