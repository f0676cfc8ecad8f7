/*
 * Screen listing the chapters of one manga that are stored as downloaded. onCreate takes the manga
 * from the intent, or by id from saved state on recreation, and loads both the downloaded and the
 * full chapter lists. It then wires the list view to listener classes that share state through
 * this activity's package-private fields. A tap sets selectedChap and selectedIndex and runs
 * ChapImageTask with this activity as its ImageListCallback, so onImagesLoaded opens the reader. A
 * long press or the delete-all menu item opens a confirm dialog whose listener deletes files and
 * records, then swaps a reloaded list into the adapter.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.core.CoreActivity;
import com.zalvivan.mangacomicreader.control.activity.list.ImageListCallback;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.io.File;
import java.util.ArrayList;

public class DownloadedChapActivity extends AppCompatActivity implements ImageListCallback {
	Context context;
	ChapterDaoImpl database;
	ImageDao imageDao;
	/**
	 * chaps is the downloaded subset shown in the list; allChaps holds every chapter of the manga
	 * and is used to work out the reader index.
	 */
	ArrayList<Chap> chaps, allChaps;
	ArrayList<Image> images;
	ArrayList<String> urls;
	Manga manga;
	Chap selectedChap;
	/**
	 * Position of selectedChap within allChaps, not within chaps.
	 */
	int selectedIndex;
	ChapAdapter adapter;
	private ListView chapList;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloaded_chap);
		context = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		imageDao = new ImageDao(context);
		database = new ChapterDaoImpl(context);
		urls = new ArrayList<String>();
		images = new ArrayList<Image>();
		Bundle extras = getIntent().getExtras();
		// The intent extras must carry the manga under KEY_MANGA; they are read even on
		// recreation, then overwritten below.
		manga = (Manga) extras.getSerializable(Utils.KEY_MANGA);

		if (savedInstanceState != null) {
			// On recreation, onSaveInstanceState stored only the manga id under the same key, so
			// the full Manga is reloaded from MangaDao.
			long id = savedInstanceState.getLong(Utils.KEY_MANGA);
			MangaDao mangaDao = new MangaDao(context);
			manga = mangaDao.getManga(id);
		}

		getSupportActionBar().setTitle(manga.title);
		chaps = database.getDownloadedChaptersByManga(manga.id, manga.link_type);
		allChaps = database.getChapters(manga.id, manga.link_type);
		chapList = (ListView) findViewById(R.id.list_chap_downloaded);
		adapter = new ChapAdapter(this, chaps);
		chapList.setAdapter(adapter);
		chapList.setOnItemClickListener(new ItemClickListener(this));
		chapList.setOnItemLongClickListener(new ItemLongClickListener(this));

	}

	/**
	 * Creates a new dialog on each call but does not show it. The instance is handed to
	 * ChapImageTask, and onImagesLoaded closes it if it is showing.
	 */
	void showProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.download_image);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onImagesLoaded(ArrayList<Image> result) {
		// An empty result means no images were obtained, so the reader is not opened and the user
		// is asked to check the connection.
		if (result.size() == 0) {
			Toast.makeText(context, getString(R.string.check_connection_and_click), Toast.LENGTH_LONG).show();
		} else {
			selectedChap.isReaded = true;
			database.updateChapField(selectedChap, "readed", selectedChap.getIsReaded());
			Intent intent = new Intent(context, CoreActivity.class);
			// The reader gets only each image's link, plus the chapter and manga ids and the
			// chapter's index in the full list.
			urls = extractUrls(result);
			intent.putExtra("ChapId", selectedChap.id);
			intent.putExtra("URLs", urls);
			intent.putExtra("IdManga", manga.id);
			intent.putExtra("LinkTypeManga", manga.link_type);
			intent.putExtra("IndexSelected", selectedIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

		// This runs after both branches, so the progress dialog is closed whether or not the
		// reader opened.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Order is kept, so urls.get(i) is images.get(i).link; an empty input gives an empty list.
	 */
	static ArrayList<String> extractUrls(ArrayList<Image> images) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < images.size(); i++) {
			urls.add(images.get(i).link);
		}

		return urls;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_download, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_delete_all:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.delete_all_chap).setPositiveButton(R.string.delete, new ConfirmDeleteAllListener(this))
					.setNegativeButton(R.string.skip, new DismissAllDialogListener(this));
			builder.create().show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Depth first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory.
	 */
	void deleteRecursively(File dir) {
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// Also reached for a plain file, which is deleted directly; for a missing path, delete
		// just returns false.
		dir.delete();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(Utils.KEY_MANGA, manga.id);
	}
}
