/*
 * Shows a header row, five randomly drawn questions and a footer with a random prompt, and opens
 * the question screen when a question is tapped. setQsItemEntities stores the full pool and calls
 * refreshRandomQuestions. That method walks a shuffled copy of the pool with a cursor, so
 * successive refreshes show different questions before any repeat. Tapping the header's second
 * title or its icon runs the same refresh. Item count, view type and binding all work from
 * visibleQsEntities, with position 0 as the header and the last position as the footer.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.QSAskActivity;
import com.galnovel.fortunetarot.entity.QSItemEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class QSListAdapter extends RecyclerView.Adapter {
	public static final int TYPE_TOP = 0;
	public static final int TYPE_CHILDREN = 1;
	public static final int TYPE_FOOTER = 2;
	private LayoutInflater inflate;
	private Activity activity;
	private int type;
	private ArrayList<QSItemEntity> allQsItemEntities;
	private String nickname = "";
	/**
	 * Shuffled copy of the pool. cursor is the index of the next question to take from it, so the
	 * two are reset together whenever the pool changes.
	 */
	private ArrayList<QSItemEntity> shuffledList = new ArrayList<>();
	private ArrayList<QSItemEntity> visibleQsEntities = new ArrayList<>();
	private int cursor = 0;

	public QSListAdapter(Activity activity, int type, String nickname, View.OnClickListener OnClickListener) {
		this.activity = activity;
		this.type = type;
		this.nickname = nickname;
		inflate = LayoutInflater.from(activity);
	}

	public void setQsItemEntities(ArrayList<QSItemEntity> qsItemEntities) {
		allQsItemEntities = qsItemEntities;
		// Clearing here makes the next refresh rebuild the shuffled copy from the new pool instead
		// of continuing through the old one.
		shuffledList.clear();
		cursor = 0;
		refreshRandomQuestions();
	}

	/**
	 * 从完整列表中随机取
	 */
	public void refreshRandomQuestions() {
		if (allQsItemEntities == null || allQsItemEntities.isEmpty()) {
			return;
		}
		// Rebuilds when nothing has been shuffled yet or the last pass is used up. Otherwise
		// drawing continues where the previous refresh stopped.
		if (shuffledList.isEmpty() || cursor >= shuffledList.size()) {
			shuffledList = new ArrayList<>(allQsItemEntities);
			Collections.shuffle(shuffledList);
			cursor = 0;
		}
		visibleQsEntities.clear();
		int pickCount = 5;
		// With 12 questions, refreshes show shuffled items 0-4, then 5-9, then 10 and 11 plus
		// three from a reshuffle, leaving cursor at 3. A pool smaller than five wraps within one
		// refresh, so the same question can appear twice.
		for (int index = 0; index < pickCount; index++) {
			if (cursor >= shuffledList.size()) {
				Collections.shuffle(shuffledList);
				cursor = 0;
			}
			visibleQsEntities.add(shuffledList.get(cursor));
			++cursor;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_TOP;
		} else if (position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_CHILDREN;
	}

	@Override
	public int getItemCount() {
		if (visibleQsEntities == null || visibleQsEntities.isEmpty()) {
			return 0;
		}
		// One extra row is for the header and one for the footer: five questions give seven rows,
		// positions 0 to 6.
		return visibleQsEntities.size() + 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_TOP) {
			TopHolder topHolder = new TopHolder(inflate.inflate(R.layout.layout_qs_head,
					parent, false));
			// Header texts are set only when the holder is created, because onBindViewHolder
			// returns early for the header.
			topHolder.title1.setText(R.string.astro_tip8);
			topHolder.title2.setText(activity.getString(R.string.astro_tip9, visibleQsEntities.size()));
			topHolder.title2.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					refreshRandomQuestions();
				}
			});
			topHolder.titleicon2.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					topHolder.title2.performClick();
				}
			});
			return topHolder;
		} else if (viewType == TYPE_FOOTER) {
			FootHolder holder = new FootHolder(inflate.inflate(R.layout.layout_qs_footer, parent,
					false));
			// A prompt is picked here and picked again on every bind, so it can change whenever
			// the footer is rebound.
			holder.footertip.setText(getRandomAstrologyPrompt());
			return holder;
		}
		return new InfoListViewHolder(inflate.inflate(R.layout.adapter_qs_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof TopHolder) {
			return;
		}
		if (holder instanceof FootHolder) {
			((FootHolder) holder).footertip.setText(getRandomAstrologyPrompt());
			return;
		}
		// Question rows start at position 1, so position 1 reads visibleQsEntities index 0.
		int questionIndex = position - 1;
		if (questionIndex < 0 || questionIndex >= visibleQsEntities.size()) {
			return;
		}
		InfoListViewHolder infoListViewHolder = (InfoListViewHolder) holder;
		QSItemEntity qsItemEntity = visibleQsEntities.get(questionIndex);
		infoListViewHolder.tag.setText(qsItemEntity.getTag());
		infoListViewHolder.content.setText(qsItemEntity.getContent());
		infoListViewHolder.view.setOnClickListener(view -> openAsk(qsItemEntity.getContent(),
				qsItemEntity.getTag()));
	}

	private void openAsk(String question, String tag) {
		Intent intent = new Intent(activity, QSAskActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("question", question);
		intent.putExtra("tag", tag);
		intent.putExtra("nickname", nickname);
		activity.startActivity(intent);
	}

	/**
	 * Returns an empty string when the resource array has no entries, which avoids nextInt(0);
	 * that call would throw.
	 */
	private String getRandomAstrologyPrompt() {
		String[] prompts = activity.getResources().getStringArray(R.array.astrology_bottom_prompts);
		if (prompts.length == 0) {
			return "";
		}
		return prompts[new Random().nextInt(prompts.length)];
	}

	class InfoListViewHolder extends RecyclerView.ViewHolder {
		View view;
		CustomFontTextView tag, content;

		InfoListViewHolder(View v) {
			super(v);
			this.view = v;
			this.content = (CustomFontTextView) v.findViewById(R.id.content);
			this.tag = (CustomFontTextView) v.findViewById(R.id.tag);
		}

	}

	class FootHolder extends RecyclerView.ViewHolder {
		CustomFontTextView footertip;

		FootHolder(View v) {
			super(v);
			this.footertip = (CustomFontTextView) v.findViewById(R.id.footertip);
		}
	}

	class TopHolder extends RecyclerView.ViewHolder {
		CustomFontTextView title1, title2;
		ImageView titleicon2;

		TopHolder(View v) {
			super(v);
			title1 = (CustomFontTextView) v.findViewById(R.id.title1);
			title2 = (CustomFontTextView) v.findViewById(R.id.title2);
			titleicon2 = (ImageView) v.findViewById(R.id.titleicon2);
		}
	}
}
