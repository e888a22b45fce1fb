/*
 * Handles a tap on one effect row by branching on its fixed index. If the row's preference path
 * and cache folder both exist, it marks the row selected, redraws the list and passes an
 * EffectInfo to the adapter's listener. Otherwise, when the network is available, it sets the
 * row's downloading flag, switches the row to its spinner and starts an OkGo GET. The callback of
 * that request receives this listener, a Downloads/scamera folder path and the zip name. Without a
 * network it shows a toast. All the state it reads or changes lives on the shared EffectAdapter.
 */
package com.pridatia.ads.omoshiroilib.download;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.pridatia.ads.omoshiroilib.download.FileCache.EffectModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * Click listener for a single effect row. It holds the row index and view holder given at
 * construction, so each row needs its own instance.
 */
final class EffectClickListener implements View.OnClickListener {
	/**
	 * Row position fixed at construction. It chooses the switch case, the stickerUrls entry and
	 * the tag of the download request.
	 */
	final int index;
	/**
	 * Views of the row that was tapped. Only its progress bar and download icon change when a
	 * download starts.
	 */
	final EffectAdapter.EffectViewHolder holder;
	/**
	 * Shared by every row's listener. The selection, the flags, cacheDir, context, the listener
	 * and stickerUrls are all read or written through it.
	 */
	final EffectAdapter adapter;
	/**
	 * Every case ends in an explicit return, so no case falls through into the next one.
	 */
	@Override
	public final void onClick(View view) {
		// Applies the effect if it has already been downloaded, otherwise starts its download.
		switch (index) {
			// Index i maps to the key "50109_" + (i + 12). For example, index 0 uses "50109_12",
			// index 1 uses "50109_13" and index 23 uses "50109_35". The same key names the
			// preference, the folder under cacheDir, the EffectInfo fields, the downloading flag
			// and the zip file, so all six must change together.
			case 0: {
				// The default is null, so a key that was never saved reads as null and the tap
				// goes to the download branch.
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_12",null);
				// Both conditions must hold. A saved path whose folder under cacheDir has been
				// deleted counts as not downloaded and starts a new download. The zip that the
				// download branch writes to Downloads/scamera does not satisfy this check by
				// itself.
				if (path != null && (new File(adapter.cacheDir + "/50109_12")).exists()) {
					// The selection is stored before notifyDataSetChanged so the redraw already sees
					// the new index.
					adapter.selectedIndex = index;
					// Every row rebinds, and onBindViewHolder gives each row other than index 0 a
					// null background, which clears the old highlight.
					adapter.notifyDataSetChanged();
					// The key is passed as both the first and the fourth argument. The second
					// argument is 1 for indexes 0–3, 13–16 and 19–23, and 3 for indexes 4–12 and
					// 17–18. No table holds these values, so a change for one row has to be made
					// in its own case.
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_12", 1, path, "50109_12", "effect");
					// The listener is optional. Without one the row still shows as selected, but
					// the effect is not passed on.
					if (adapter.listener != null) {
						// Called only for a row whose path and folder both exist; no download
						// branch ever calls it.
						adapter.listener.onEffectSelected(info);
					}
					// Nothing else runs after a selection. The row's spinner and icon are set by
					// the rebind, not here.
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// Each key has its own flag, from downloading12 to downloading35. The flag is
					// set before the request starts, so it is already true when the callback runs.
					adapter.downloading12 = true;
					// Starts the spinner on the tapped holder at once. A rebind would also start
					// it, because the flag is set and the folder is still missing.
					holder.progressBar.start();
					// The download icon is removed from the layout while the progress bar runs. The
					// request that follows fetches stickerUrls[index] and is tagged with the row index.
					// stickerUrls must therefore hold an entry for every index from 0 to 23, or the tap
					// throws ArrayIndexOutOfBoundsException.
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback12(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_12.zip"));
					return;
				} else {
					// Reached only when the effect is not downloaded and isNetworkAvailable
					// returns false.
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Each case's download callback is numbered by the key's suffix, like its downloading flag.
			case 1: {
				// This reads the same default shared preferences that onBindViewHolder reads, so a
				// saved path for 50109_13 also makes the row draw its picture.
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_13",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_13")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_13", 1, path, "50109_13", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading13 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback13(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_13.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 2 pairs with the key 50109_14. The callback class and the flag both end in 14,
			// and the zip is named 50109_14.zip.
			case 2: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_14",null);
				// This check runs before the network check, so an effect whose path and folder
				// exist is applied even with no network.
				if (path != null && (new File(adapter.cacheDir + "/50109_14")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_14", 1, path, "50109_14", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading14 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback14(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_14.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 3 is the last row of the first run that passes 1 to EffectInfo; its key, flag
			// and callback all end in 15.
			case 3: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_15",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_15")).exists()) {
					// Assigning the index is the only deselect step. The previous row loses its
					// highlight because onBindViewHolder compares every row with this one value.
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_15", 1, path, "50109_15", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading15 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback15(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_15.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 4 uses the key 50109_16, the flag downloading16 and EffectDownloadCallback16,
			// and it begins the run of rows that pass 3.
			case 4: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_16",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_16")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					// From this index up to index 12, EffectInfo gets 3 instead of 1 as its second
					// argument.
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_16", 3, path, "50109_16", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// The flag is only ever set to true here; nothing in this method sets it back
					// to false.
					adapter.downloading16 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback16(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_16.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 5 maps to 50109_17, since 5 + 12 = 17. The URL stickerUrls[5], as filled by
			// the adapter constructor, also ends in 50109_17.zip, matching the callback's file
			// name.
			case 5: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_17",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_17")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					// A new EffectInfo is built on every tap, so the listener always gets the path
					// that was just read from preferences.
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_17", 3, path, "50109_17", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading17 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback17(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_17.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 6 maps to the key 50109_18, the flag downloading18 and
			// EffectDownloadCallback18, and the second EffectInfo argument is 3.
			case 6: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_18",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_18")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_18", 3, path, "50109_18", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading18 = true;
					holder.progressBar.start();
					// Hiding the icon and starting the spinner change only the tapped holder;
					// other rows keep their views until the next rebind.
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback18(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_18.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 7 maps to the key 50109_19 and passes 3 to EffectInfo; its flag and callback
			// both end in 19.
			case 7: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_19",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_19")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_19", 3, path, "50109_19", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					// Tapping the row that is already selected takes this path again: the index is
					// set again and the same EffectInfo values are sent again.
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading19 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback19(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_19.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 8 maps to the key 50109_20, with the flag downloading20,
			// EffectDownloadCallback20 and a second argument of 3.
			case 8: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_20",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_20")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_20", 3, path, "50109_20", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// Flags are kept per key, so this row can download while another row is still
					// downloading, for example index 7 with downloading19. Each row then shows its
					// own spinner.
					adapter.downloading20 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback20(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_20.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 9 maps to the key 50109_21. The flag, callback and zip name all use the suffix
			// 21, and EffectInfo gets 3.
			case 9: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_21",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_21")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_21", 3, path, "50109_21", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading21 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback21(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_21.zip"));
					return;
				} else {
					// The toast uses the adapter's context and LENGTH_SHORT. No flag or view
					// changes, so the next tap repeats the same checks.
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 10 maps to the key 50109_22, the flag downloading22 and
			// EffectDownloadCallback22, with a second argument of 3.
			case 10: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_22",null);
				// The folder is looked up under adapter.cacheDir, which the adapter built from the
				// app cache directory, not under the Downloads/scamera folder used for the zip.
				if (path != null && (new File(adapter.cacheDir + "/50109_22")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_22", 3, path, "50109_22", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading22 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback22(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_22.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 11 maps to the key 50109_23, the flag downloading23 and
			// EffectDownloadCallback23, and EffectInfo gets 3.
			case 11: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_23",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_23")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_23", 3, path, "50109_23", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading23 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback23(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_23.zip"));
					// The method returns once the request is handed to OkGo; this listener makes
					// no further change to the row.
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 12 maps to the key 50109_24 and is the last row of the first run that passes
			// 3; index 13 goes back to 1.
			case 12: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_24",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_24")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_24", 3, path, "50109_24", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// For example, isDownloading("50109_24") reads this flag back when row 12 is
					// rebound. That keeps its spinner running until the path is saved and the
					// folder 50109_24 exists.
					adapter.downloading24 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback24(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_24.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 13 maps to the key 50109_25, the flag downloading25 and
			// EffectDownloadCallback25, and it passes 1 again.
			case 13: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_25",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_25")).exists()) {
					// notifyDataSetChanged rebinds every row, including row 13 itself, which then
					// draws its picture from the path saved under 50109_25.
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_25", 1, path, "50109_25", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading25 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback25(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_25.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 14 maps to the key 50109_26. Its flag, callback and zip name end in 26, and
			// EffectInfo gets 1.
			case 14: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_26",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_26")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_26", 1, path, "50109_26", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading26 = true;
					holder.progressBar.start();
					// The icon is hidden before the request starts. A rebind keeps it hidden while
					// downloading26 is true, because onBindViewHolder hides the icon for a
					// downloading row.
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback26(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_26.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 15 maps to the key 50109_27, the flag downloading27 and
			// EffectDownloadCallback27, with a second argument of 1.
			case 15: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_27",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_27")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_27", 1, path, "50109_27", "effect");
					// If the adapter was built with a null listener, the row is still highlighted
					// and the list still redraws; only this call is skipped.
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading27 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback27(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_27.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 16 maps to the key 50109_28, the flag downloading28 and
			// EffectDownloadCallback28. It is the last row that passes 1 before the two rows that
			// pass 3.
			case 16: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_28",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_28")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_28", 1, path, "50109_28", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading28 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback28(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_28.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 17 maps to the key 50109_29, the flag downloading29 and
			// EffectDownloadCallback29.
			case 17: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_29",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_29")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					// Indexes 17 and 18 also pass 3, although their neighbours on both sides pass
					// 1.
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_29", 3, path, "50109_29", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// This row's zip goes to Downloads/scamera under the name 50109_29.zip, and
					// the folder path is built from the public Downloads directory on every tap.
					adapter.downloading29 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback29(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_29.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 18 maps to the key 50109_30, the flag downloading30 and
			// EffectDownloadCallback30, and it is the second of the two rows that pass 3.
			case 18: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_30",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_30")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_30", 3, path, "50109_30", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading30 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback30(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_30.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 19 maps to the key 50109_31 and goes back to passing 1, which holds through
			// index 23.
			case 19: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_31",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_31")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_31", 1, path, "50109_31", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading31 = true;
					// Starting the RotateLoading here shows progress at once, because setting
					// downloading31 does not by itself rebind the row.
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback31(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_31.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 20 maps to the key 50109_32, the flag downloading32 and
			// EffectDownloadCallback32, with a second argument of 1.
			case 20: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_32",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_32")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_32", 1, path, "50109_32", "effect");
					// The listener receives the EffectInfo after selectedIndex has become 20 and
					// the redraw has been requested, so the adapter already holds the new
					// selection.
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading32 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback32(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_32.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 21 maps to the key 50109_33, the flag downloading33 and
			// EffectDownloadCallback33, and EffectInfo gets 1.
			case 21: {
				// The preference key and the folder name are the same string, 50109_33. Changing
				// one without the other means the row never counts as downloaded.
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_33",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_33")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_33", 1, path, "50109_33", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading33 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback33(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_33.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 22 maps to the key 50109_34, the flag downloading34 and
			// EffectDownloadCallback34, with a second argument of 1.
			case 22: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_34",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_34")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_34", 1, path, "50109_34", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					// Setting downloading34 before execute matters because isDownloading reads it
					// on any rebind that happens while the request is running.
					adapter.downloading34 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback34(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_34.zip"));
					return;
				} else {
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Index 23 is the last row, with the key 50109_35, the flag downloading35 and
			// EffectDownloadCallback35. stickerUrls[23] is the highest index the 24-entry array
			// allows.
			case 23: {
				String path = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("50109_35",null);
				if (path != null && (new File(adapter.cacheDir + "/50109_35")).exists()) {
					adapter.selectedIndex = index;
					adapter.notifyDataSetChanged();
					EffectModel.EffectInfo info = new EffectModel.EffectInfo("50109_35", 1, path, "50109_35", "effect");
					if (adapter.listener != null) {
						adapter.listener.onEffectSelected(info);
					}
					return;
				} else if(EffectAdapter.is_able_to_download(adapter.context)){
					adapter.downloading35 = true;
					holder.progressBar.start();
					holder.downloadIcon.setVisibility(View.GONE);
					((GetRequest) OkGo.get(adapter.stickerUrls[index]).tag(index))
							.execute(new EffectDownloadCallback35(this, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/scamera", "50109_35.zip"));
					return;
				} else {
					// As in every case, having no network leaves the row's icon visible and its
					// spinner stopped, because neither is touched here.
					Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Indexes outside 0–23 do nothing: no selection, no download and no toast.
			default:
				return;
		}
	}

	/**
	 * The adapter, index and holder are all fixed here, so a recycled holder needs a new listener
	 * for its new position.
	 */
	EffectClickListener(EffectAdapter adapter, int index, EffectAdapter.EffectViewHolder holder) {
		// adapter must be non-null, because every case dereferences it on its first line.
		this.adapter = adapter;
		this.index = index;
		this.holder = holder;
	}
}
