/*
 * Runs a country picker screen. onCreate loads the valid lines from the asset into countries, then
 * filter rebuilds shown and the adapter rows together on each text change, keeping both in the
 * same order. A tap looks the country up in shown by list position and returns it to the caller.
 */
package com.ml.searchview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ml.utils.ResourceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择国家/地区：按名称、简称或区号搜索，点选后以结果码 2004 返回
 * name、namejx（简称，如 AGO）、countrynum（区号，如 +244）和 xlkstate（true）。
 * 国家列表在 assets/hw_countries.txt，每行 "名称|简称|区号"。
 */
public class SearchCountry extends Activity {

	public static final int RESULT_COUNTRY = 2004;

	/**
	 * Every parsed line, in file order; filter only reads this list.
	 */
	private final List<String[]> countries = new ArrayList<String[]>();
	/**
	 * Kept parallel to the adapter rows, so index i here is the country at list position i, which
	 * onItemClick relies on.
	 */
	private final List<String[]> shown = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_search_country"));
		EditText searchEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_edit"));
		ListView listView = (ListView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_list"));
		Button closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_search_close"));

		loadCountries();
		// The adapter must exist before filter("") runs, because filter writes into it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		// An empty key is contained in every row, so the list starts out with all countries.
		filter("");

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refilters on every edit, always from the full list, so deleting characters
				// widens the results again.
				filter(s.toString());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] country = shown.get(position);
				Intent data = new Intent();
				data.putExtra("name", country[0]);
				data.putExtra("namejx", country[1]);
				data.putExtra("countrynum", country[2]);
				data.putExtra("xlkstate", true);
				setResult(RESULT_COUNTRY, data);
				finish();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller receives the Activity's default
				// canceled result.
				finish();
			}
		});
	}

	private void loadCountries() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("hw_countries.txt"), "utf-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are trimmed and split on "|", and any line without exactly three parts
					// is skipped; a failed asset read leaves the list empty.
					String[] parts = line.trim().split("\\|");
					if (parts.length == 3) {
						countries.add(parts);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 名称、简称或区号中含有搜索文字的国家
	private void filter(String text) {
		String key = text.trim().toLowerCase(Locale.ROOT);
		shown.clear();
		List<String> rows = new ArrayList<String>();
		for (String[] country : countries) {
			// Matching runs on this joined row, so a key can hit any field; the key "12" matches
			// every row whose code contains 12.
			String row = country[0] + " " + country[1] + "  " + country[2];
			if (row.toLowerCase(Locale.ROOT).contains(key)) {
				shown.add(country);
				rows.add(row);
			}
		}
		adapter.clear();
		adapter.addAll(rows);
	}
}
