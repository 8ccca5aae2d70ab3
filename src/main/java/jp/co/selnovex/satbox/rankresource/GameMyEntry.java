/*
 * Adds one score to the local top-ten list. The list is kept in shared preferences under keys
 * built from a prefix, the sub ID and a two-digit rank. onMyScoreEntry loads the ten stored slots,
 * appends the new score stamped with the current time, and sorts ascending. It then writes the
 * first ten back, so the lowest score holds rank 01 and the eleventh entry is dropped.
 */
package jp.co.selnovex.satbox.rankresource;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * ローカル スコア・ランキング.
 *
 */
public class GameMyEntry {
	/**
	 * コンテキスト.
	 */
	private Context context;

	/**
	 * サブ キー プリファレンス.
	 */
	private String subPrefID;

	/**
	 * エントリ スコア.
	 */
	private int entryScore;

	/**
	 * コンストラクタ.
	 *
	 * @param a_context コンテキスト
	 * @param a_subPrefID サブ キー プリファレンス（基本ID + サブID）
	 * @param a_entryScore エントリ スコア（int型）
	 */
    public GameMyEntry(Context a_context, String a_subPrefID, int a_entryScore) {
    	context = a_context;
    	subPrefID = a_subPrefID;
    	entryScore = a_entryScore;
    }

    /**
     * スコアをローカル ランキングに登録する.
     */
	public void onMyScoreEntry() {
		SharedPreferences pref = context.getSharedPreferences("prefkey", 0);

		//エントリ用スコア・ランキング
		ArrayList<RankStrDelivery> itemSort = new ArrayList<RankStrDelivery>();
		itemSort.clear();

		//********************************************************
		//ストレージから値を読み出してランキング
		//********************************************************
		for (int i = 0; i < 10; i++) {
			int intRankNo = i + 1;
			String strRankNo = String.format("%02d", intRankNo);
			//スコア
			int intScore = pref.getInt("MyScore" + subPrefID + strRankNo, 999999);
			//スコア更新日
			String strDate = pref.getString("MyDate" + subPrefID + strRankNo, "9999/99/99 99:99:99");
			//スコア ランキング エントリ
			itemSort.add(new RankStrDelivery(intScore, strDate, "", ""));
		}

		//********************************************************
		//日時の取得
		//********************************************************
		final Calendar calendar = Calendar.getInstance();
		final int myYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		final int myMonth = calendar.get(Calendar.MONTH) + 1;
		final int myDay = calendar.get(Calendar.DAY_OF_MONTH);
		final int myHour = calendar.get(Calendar.HOUR_OF_DAY);
		final int myMinute = calendar.get(Calendar.MINUTE);
		final int mySecond = calendar.get(Calendar.SECOND);

		// Builds a fixed 19-character yyyy/MM/dd HH:mm:ss stamp. GameRankMy cuts it at characters
		// 0-10 and 11-19, so this layout must stay fixed-width.
		String strDate = String.format("%04d", myYear) + "/" + String.format("%02d", myMonth) + "/" + String.format("%02d", myDay) + " " + String.format("%02d", myHour) + ":" + String.format("%02d", myMinute) + ":" + String.format("%02d", mySecond);

		//********************************************************
		//スコア・ランキングエントリ
		//********************************************************
		itemSort.add(new RankStrDelivery(entryScore, strDate, "", ""));

		//********************************************************
		//ソート
		//********************************************************
		Collections.sort(itemSort, new Comparator<RankStrDelivery>() {
			public int compare(final RankStrDelivery o1, final RankStrDelivery o2) {
				final int val1 = o1.getRankNo();
				final int val2 = o2.getRankNo();
				return val1 - val2;
			}
		});

		//********************************************************
		//ストレージに保存
		//********************************************************
		SharedPreferences.Editor editor = pref.edit();
		for (int i = 0; i < 10; i++) {
			int intRankNo = i + 1;
			String strRankNo = String.format("%02d", intRankNo);
			final RankStrDelivery rsd = itemSort.get(i);
			editor.putInt("MyScore" + subPrefID + strRankNo, rsd.getRankNo());
			editor.putString("MyDate" + subPrefID + strRankNo, rsd.getItem1());
		}
		editor.commit();
	}
}
