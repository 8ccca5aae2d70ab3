/*
 * Holds one score received from the score server, keeping only its value and the player name.
 */
package jp.co.selnovex.satbox.scoreranklib;

import java.util.Date;

//スコアサーバーから受け取った1件のスコア
public class Score {

	private long _score;
	private String _name;

	/**
	 * The id, kindGames, date and version arguments are not stored.
	 */
	public Score(long id, int kindGames, long score, Date date, String name, String version) {
		_score = score;
		_name = name;
	}

	public long getScore() {
		return _score;
	}

	public String getName() {
		return _name;
	}
}
