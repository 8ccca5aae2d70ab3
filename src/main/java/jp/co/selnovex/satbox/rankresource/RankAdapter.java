/*
 * Binds RankStrDelivery entries to rows of the layout given at construction: row_my on the local
 * screen and row_world on the world screen. getView reuses a recycled row when one is passed and
 * copies the four fields into text views. Any layout used must contain all four of those IDs.
 */
package jp.co.selnovex.satbox.rankresource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.selnovex.satbox.target.R;

public class RankAdapter extends ArrayAdapter<RankStrDelivery> {
	private List<RankStrDelivery> items;
	private LayoutInflater inflater;
	private int intRid;

	public RankAdapter(Context context, int resourceId, List<RankStrDelivery> items) {
		super(context, resourceId, items);
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		intRid = resourceId;
	}

	public List<RankStrDelivery> getItems() {
		return this.items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
	    if (v == null) {
	    	// Inflated without a parent, so root layout parameters from the row XML are not
	    	// applied.
	    	v = inflater.inflate(intRid, null);
	    }

	    RankStrDelivery item = items.get(position);

	    // 順位
	    TextView txtRankNo = v.findViewById(R.id.txtRankNo);
	    txtRankNo.setText(String.valueOf(item.getRankNo()));

	    // タイム ※世界ランキングではニックネーム
	    TextView txtItem1 = v.findViewById(R.id.txtItem1);
	    txtItem1.setText(item.getItem1());

	    // 年月日 ※世界ランキングではタイム
	    TextView txtItem21 = v.findViewById(R.id.txtItem21);
	    txtItem21.setText(item.getItem21());

	    // 時刻 ※世界ランキングでは空白
	    TextView txtItem22 = v.findViewById(R.id.txtItem22);
	    txtItem22.setText(item.getItem22());

	    return v;
	}
}
