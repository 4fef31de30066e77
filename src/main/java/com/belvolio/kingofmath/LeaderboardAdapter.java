/*
 * Adapts a list of users to leaderboard rows, each showing a 1-based rank, the user's name and a
 * locale-formatted score. The list is stored without copying, so its order is the displayed
 * ranking and getCount follows its current size.
 */
package com.belvolio.kingofmath;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolio.kingofmath.OnlineAccountManager.User;

import java.text.NumberFormat;
import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {
	private List<User> mUsers;
	private LayoutInflater mInflater;

	public LeaderboardAdapter(Context c, List<User> users) {
		mUsers = users;
		mInflater = LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public User getItem(int position) {		
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView.
		View view = mInflater.inflate(R.layout.listview_item_leaderboard, parent, false);
		TextView userV = (TextView) view.findViewById(R.id.listview_item_leaderboard_name);
		TextView scoreV = (TextView) view.findViewById(R.id.listview_item_leaderboard_score);
		
		User user = mUsers.get(position);
		// The rank is position + 1, so the first user shows as "1. name".
		userV.setText((position + 1) + ". " + user.name);
		scoreV.setText(NumberFormat.getInstance().format(user.score));
		
		return view;
	}

}
