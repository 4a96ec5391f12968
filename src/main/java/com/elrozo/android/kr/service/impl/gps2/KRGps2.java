/*
 * Connects the game's service interfaces to Google Play Games: sign-in state, achievements,
 * leaderboards and up to three cloud save slots stored as snapshots. initService installs a
 * process-wide uncaught-exception hook, initialises the SDK and starts a silent sign-in whose
 * callbacks set mIsAuthenticated and mPlayerId. Each savegame call creates a KRRequest through
 * KRRequestsManager and returns its id at once. Play Games task callbacks later mark that request
 * done, failed or one step less pending. Sync and push fill slotCache, which getCachedSlot reads,
 * so callers wait on the request before reading a slot.
 */
package com.elrozo.android.kr.service.impl.gps2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceSavegame;
import com.elrozo.android.kr.service.IKRServiceSignin;
import com.elrozo.android.kr.service.IKRServiceStats;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;
import java.util.Iterator;

public class KRGps2 implements IKRService, IKRServiceSignin, IKRServiceActivityEvents, IKRServiceSavegame, IKRServiceStats
{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult does not test them.
	 */
	private static final int RC_ACHIEVEMENTS_UI = 9002;
	private static final int RC_LEADERBOARD_UI = 9003;

	/**
	 * Slot indexes run from 0 to MAX_SLOTS-1, and slotCache, both sync loops and the caller's
	 * progress array are all indexed this way.
	 */
	private static final int MAX_SLOTS = 3;
	private static final String SLOT_NAME_FMT = "slot_%d.lua";
	private static final String TAG = "services.KRGps2";

	private Hashtable<String, String> mServiceParams;
	/**
	 * Activity used for every Play Games client lookup except in showAchievements, which uses its
	 * own argument; it is set only by initService, so that must run before any other call.
	 */
	private Activity mActivity;

	/**
	 * Written only by sign-in callbacks and the sign-out paths, and read by getServiceStatus.
	 */
	private boolean mIsAuthenticated = false;
	/**
	 * Empty whenever no player is signed in or the player lookup failed; getCloudIdentity returns
	 * it as it stands.
	 */
	private String mPlayerId = "";
	/**
	 * Each entry is set to null when a sync, push or delete for it starts, and is filled only
	 * after a successful read or commit, so null means no data yet or none available.
	 */
	private CachedSlot[] slotCache = new CachedSlot[MAX_SLOTS]; // slot.idx would be the same as slot array index.
	/**
	 * Handler that was the process default before androidUEH replaced it; androidUEH forwards to
	 * it.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH = null;

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity)
	{
		// Only the first call captures the previous handler; a repeat initService would otherwise
		// capture androidUEH itself and forward exceptions to itself.
		if ( androidDefaultUEH == null ) {
			androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(androidUEH);
		}
		
		mServiceParams = params;
		mActivity = activity;

		PlayGamesSdk.initialize(mActivity);

		// false means a player who is not already authenticated is not prompted at startup;
		// doServiceSignIn passes true for that.
		gpsDoSilentSignIn(false);

		return true;
	}

	/**
	 * Process-wide handler: it swallows the single Play Games exception about Saved Games being
	 * disabled and forwards every other exception to the handler saved in initService.
	 */
	private Thread.UncaughtExceptionHandler androidUEH = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
			Log.d(TAG, "++++++  CUSTOM Uncaught exception is: ", e);

			String message = e.getMessage();
			// Matching is on a substring of the message, so an exception with any other text falls
			// through to the saved handler.
			if ( message != null && message.contains("Cannot use snapshots without enabling the 'Saved Game' feature in the Play console") ) {
				Log.e(TAG, "++++++  Uncaught Google Play Services exception: ", e);
				// Move any pending request to ERROR state, so calling code can detect error condition.
				int[] requestTypes = new int[] {
					KRRequest.REQ_TYPE_SAVEGAME_LOAD,
					KRRequest.REQ_TYPE_SAVEGAME_PUSH,
					KRRequest.REQ_TYPE_SAVEGAME_DELETE
				};
				// Every pending load, push and delete request of this service is failed with
				// REQ_ERR_SAVEGAME_DISABLED, so callers polling a request id see an error instead
				// of waiting on it.
				for ( int i = 0 ; i < requestTypes.length ; i++ ) {
					KRRequestsManager.getInstance().markRequestsErrorByType(KRRequest.SRV_GPS, requestTypes[i], KRRequest.REQ_ERR_SAVEGAME_DISABLED, "Google Play Saved Games disabled in Console");
				}
				
				// Prevent propagating exception to Android framework. 
				// This way the game will ignore the error and at least will work.
				return;
			}
			
			androidDefaultUEH.uncaughtException(t, e);
        }
    };
	
	/**
	 * Asynchronous: mPlayerId keeps its old value until the callback runs, and a failed lookup
	 * resets it to empty.
	 */
	private void fetchPlayerId() {
		PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<com.google.android.gms.games.Player>() {
			@Override
			public void onComplete(Task<com.google.android.gms.games.Player> task) {
				if (task.isSuccessful()) {
					mPlayerId = task.getResult().getPlayerId();
					Log.d(TAG, "Player ID: " + mPlayerId);
				} else {
					mPlayerId = "";
				}
			}
		});
	}

	/**
	 * Checks the existing authentication first; an interactive sign-in starts only when that check
	 * fails and fallbackToExplicitSignIn is true. Both success paths set mIsAuthenticated and then
	 * fetch the player id, and every failure path clears both fields.
	 */
	private void gpsDoSilentSignIn(boolean fallbackToExplicitSignIn) {
		GamesSignInClient signInClient = PlayGames.getGamesSignInClient(mActivity);

		signInClient.isAuthenticated().addOnCompleteListener(task -> {
			if ( task.isSuccessful() && task.getResult().isAuthenticated() ) {
				mIsAuthenticated = true;
				fetchPlayerId();
				Log.d(TAG, "Silent sign-in success");
				return;
			}

			if ( fallbackToExplicitSignIn ) {
				signInClient.signIn().addOnCompleteListener(signInTask -> {
					if (signInTask.isSuccessful() && signInTask.getResult().isAuthenticated()) {
						mIsAuthenticated = true;
						fetchPlayerId();
						Log.d(TAG, "Interactive sign-in success");
					} else {
						mIsAuthenticated = false;
						mPlayerId = "";
						Log.e(TAG, "Interactive sign-in failed: " + signInTask.getException());
					}
				});
				return;
			}

			mIsAuthenticated = false;
			mPlayerId = "";
		});
	}

	/**
	 * Clears only local state and makes no Play Games call, so getServiceStatus reports 0 until
	 * the next successful sign-in.
	 */
	private void gpsDoSignOut() {
		mIsAuthenticated = false;
		mPlayerId = "";
	}

	@Override
	public void doServiceSignIn()
	{
		gpsDoSilentSignIn(true);
	}

	@Override
	public void doServiceSignOut()
	{
		gpsDoSignOut();
	}

	@Override
	public void unlockAchievement(String achievementId)
	{
		Log.d(TAG, "unlockAchievement unlocking achievement " + achievementId);
		// The result is not observed here, so the caller gets no report of success or failure;
		// submitScore below works the same way.
		PlayGames.getAchievementsClient(mActivity).unlock(achievementId);
	}

	@Override
	public void submitScore(String leaderboardId, int score)
	{
		Log.d(TAG, "submitScore submitting score to leaderboard " + leaderboardId + " " + score);
		PlayGames.getLeaderboardsClient(mActivity).submitScore(leaderboardId, score);
	}

	@Override
	public void showAchievements(final Activity activity)
	{
		// Gets the client from the activity argument, whereas showLeaderboard uses mActivity.
		PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnCompleteListener(new OnCompleteListener<Intent>() {
			@Override
			public void onComplete(Task<Intent> task) {
				if ( task.isSuccessful() ) {
					Intent i = task.getResult();
					// Request code is RC_ACHIEVEMENTS_UI; onActivityResult reacts only to
					// resultCode 10001, whatever the request code.
					activity.startActivityForResult(i, RC_ACHIEVEMENTS_UI);
					return;
				}

				Exception ex = task.getException();
				Log.d(TAG, "showAchievements failure: " + ex.toString());

				// The test is an exact class match, so subclasses of ApiException are not
				// inspected for a status code.
				if ( ex.getClass() == ApiException.class ) {
					ApiException apiEx = (ApiException)ex;
					int sc = apiEx.getStatusCode();
					// 4: sign in required
					if (sc == 4) {
						// Dropping local auth state makes getServiceStatus report the lost
						// sign-in.
						gpsDoSignOut();
					}
				}
			}
		});
	}

	@Override
	public void showLeaderboard(final Activity activity, final String leaderboardId)
	{
		PlayGames.getLeaderboardsClient(mActivity).getLeaderboardIntent(leaderboardId)
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent i) {
						activity.startActivityForResult(i, RC_LEADERBOARD_UI);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception ex) {
						Log.d(TAG, "showLeaderboard failure: " + ex.toString());

						if ( ex.getClass() == ApiException.class ) {
							ApiException apiEx = (ApiException)ex;
							int sc = apiEx.getStatusCode();
							// 4: sign in required
							if (sc == 4) {
								gpsDoSignOut();
							}
						}
					}
				});
	}

	// the following class is used to locally cache slot data.
	private static class CachedSlot 
	{
		public int mIdx;
		public String mName;
		/**
		 * Snapshot progress value, truncated from long to int.
		 */
		public int mProgress;
		/**
		 * Snapshot bytes decoded by new String with the platform default charset; getCachedSlot
		 * returns only this field.
		 */
		public String mData;

		CachedSlot(int idx, String name, int progress, String data) 
		{
			mIdx = idx;
			mName = name;
			mProgress = progress;
			mData = data;
		}
	}

	@Override
	public int createRequestSyncSlots(int[] progress) 
	{
		// Sync uses direct per-slot opens; the load-based variant remains available as a public
		// method.
		return createRequestSyncSlotsUsingOpen(progress);
	}
	
	/**
	 * Lists all snapshots, then opens only those whose name matches a slot and whose cloud
	 * progress is above the local value, so progress needs at least MAX_SLOTS entries. Example:
	 * snapshot slot_2.lua with progress 7 and progress[1] of 5 makes gpsAsyncCacheSlot fetch slot
	 * index 1; a local value of 7 or more leaves slotCache[1] null.
	 */
	public int createRequestSyncSlotsUsingLoad(int[] progress) 
	{
		Log.d(TAG, "createRequestSyncSlotsUsingLoad: loading snapshots list");

		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD);
		
		// Cleared before the asynchronous listing, so getCachedSlot returns null for any slot this
		// sync does not fetch again.
		for (int i = 0; i < MAX_SLOTS; i++)
			slotCache[i] = null;

		SnapshotsClient sc = PlayGames.getSnapshotsClient(mActivity);
		sc.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<SnapshotMetadataBuffer>>() {
			@Override
			public void onSuccess(AnnotatedData<SnapshotMetadataBuffer> resultData) {
				try {
					SnapshotMetadataBuffer snapshots = resultData.get();
					Iterator<SnapshotMetadata> it = snapshots.iterator();
					while (it.hasNext()) {
						SnapshotMetadata md = it.next();

						String snapshotName = md.getUniqueName();
						// The metadata progress is a long and is truncated to int for the
						// comparison with progress[].
						int snapshotProgress = (int) md.getProgressValue();

						Log.d(TAG, String.format("  createRequestSyncSlotsUsingLoad - found snapshot name:%s prog:%s", snapshotName, snapshotProgress));

						// only fetch slots that are further along than the local progress
						for (int iSlot = 0; iSlot < MAX_SLOTS; iSlot++) {
							String slotName = getSlotName(iSlot);
							if (slotName.equals(snapshotName) && snapshotProgress > progress[iSlot]) {
								// Each call adds its own pending unit to req, so the request stays
								// open until that slot has been read.
								gpsAsyncCacheSlot(req, iSlot, snapshotName);
							}
						}
					}

					// The buffer is released after iteration; this decPending removes the
					// listing's own share, while each slot fetch started above still holds one
					// unit.
					snapshots.release();
					req.decPending();
				} catch (Exception ex) {
					req.setError(KRRequest.REQ_ERR_SAVEGAME_LOAD, String.format("createRequestSyncSlotsUsingLoad: error reading snapshots %s", ex.toString()));
					Log.e(TAG, req.mErrorMsg);
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception ex) {
				// WORKAROUND for empty snapshots returning with NETWORK_ERROR_NO_DATA - there are no snapshots yet so we 
				//           treat this as successful sync with empty result.
				boolean bPassed = false;
				if (ex.getClass() == ApiException.class) {
					ApiException apiEx = (ApiException) ex;
					int status = apiEx.getStatus().getStatusCode();
					if (status == 26504) {
						req.decPending();
						bPassed = true;
						Log.d(TAG, "createRequestSyncSlotsUsingLoad: WORKAROUND for empty snapshots returning with NETWORK_ERROR_NO_DATA");
					}
				}
				// do error if the workaround did not pass test (e.g. is a real error)
				if (!bPassed) {
					req.setError(KRRequest.REQ_ERR_SAVEGAME_LOAD, String.format("createRequestSyncSlotsUsingLoad: error loading snapshots %s", ex.toString()));
					Log.e(TAG, req.mErrorMsg);
				}
			}
		});

		return req.mId;
	}

	/**
	 * Opens each slot name directly without creating missing snapshots, and caches every slot it
	 * finds whatever its progress.
	 */
	public int createRequestSyncSlotsUsingOpen(int[] progress) 
	{
		for (int i = 0; i < MAX_SLOTS; i++)
			slotCache[i] = null;

		Log.d(TAG, "createRequestSyncSlotsUsingOpen: loading snapshots list");

		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_LOAD);

		// All three opens are started before the trailing decPending after this loop, which
		// removes the unit not tied to any slot, like the single decPending in the load-based
		// listing.
		for (int i = 0; i < MAX_SLOTS; i++) {
			final String name = getSlotName(i);
			final int idx = i;

			// Added before open so the request cannot finish while this slot is outstanding; the
			// success branch and the not-found branch each remove it.
			req.incPending();
			SnapshotsClient sc = PlayGames.getSnapshotsClient(mActivity);
			sc.open(name, false, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS)
			.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
				@Override
				public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict) {
					try {
						Snapshot snapshot = dataOrConflict.getData();
						slotCache[idx] = new CachedSlot(idx, snapshot.getMetadata().getUniqueName(), (int) snapshot.getMetadata().getProgressValue(), new String(snapshot.getSnapshotContents().readFully()));
						Log.d(TAG, String.format("createRequestSyncSlotsUsingOpen: cached slot %d (%s) with progress %d", idx, name, (int) snapshot.getMetadata().getProgressValue()));
						// The snapshot is only read, so it is discarded instead of committed,
						// which closes it for later opens.
						sc.discardAndClose(snapshot);
						req.decPending();
					} catch (Exception ex) {
						req.setError(KRRequest.REQ_ERR_SAVEGAME_READ_SNAPSHOT, String.format("createRequestSyncSlotsUsingOpen(%d,%s): %s", idx, name, ex.toString()));
						Log.e(TAG, req.mErrorMsg);
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception ex) {
					// a slot that doesn't exist yet (status 26570) is not an error - we just ignore the slot in this case
					boolean bPassed = false;
					if (ex.getClass() == ApiException.class) {
						ApiException apiEx = (ApiException) ex;
						int status = apiEx.getStatusCode();
						if (status == 26570) {
							req.decPending();
							bPassed = true;
							Log.d(TAG, String.format("createRequestSyncSlotsUsingOpen : Slot %d (%s) not found %s", idx, name, ex.toString()));
						}
					}

					// no error if the workaround passed test (e.g. says it is normal issue) 
					if (!bPassed) {
						req.setError(KRRequest.REQ_ERR_SAVEGAME_CACHE_SLOT, "createRequestSyncSlotsUsingOpen: " + ex.toString());
						Log.e(TAG, req.mErrorMsg);
					}
				}
			});
		}

		// finalize with decpending ( ie if we passed all incpending calls - request is done)
		req.decPending();

		return req.mId;
	}

	/**
	 * Opens or creates the named snapshot, decides whether the local data may replace it, then
	 * writes the data and progress and commits. A remote save with higher progress is kept unless
	 * overwriteIfConflict is set or the rule on the version_string marker forces the overwrite.
	 */
	@Override
	public int createRequestPushSlot(int idx, String name, int progress, String data, boolean overwriteIfConflict)
	{
		Log.d(TAG, String.format("gpsAsyncPushSlot: pushing slot:%d name:%s progress:%d overwrite:%b", idx, name, progress, overwriteIfConflict));

		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_PUSH);

		// Cleared first so a stale entry is not returned while the push is running; it is filled
		// with the pushed data only after commitAndClose has been called.
		slotCache[idx] = null;
		SnapshotsClient sc = PlayGames.getSnapshotsClient(mActivity);
		sc.open(name, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS)
			.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
				@Override
				public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
					try {

						boolean forceOverwrite = overwriteIfConflict;

						Snapshot snapshot = task.getResult().getData();

						// Remote contents without the text version_string are taken to lack a
						// reliable progress value.
						boolean bHasProgress = new String( snapshot.getSnapshotContents().readFully() ).contains("version_string");

						// Example with local progress 10: a remote at 13 or less without the
						// marker is overwritten even when overwriteIfConflict is false; a remote
						// at 14 without the marker goes on to the normal check below.
						if( !bHasProgress && snapshot.getMetadata().getProgressValue() <= progress + 3) {
							Log.d(TAG, "gpsAsyncPushSlot: forcing overwrite of snapshots older than kr2-3.0.26 release to fix wrong progress value.");  
							forceOverwrite = true;
						}

						// Example: remote 12, local 10, no forced overwrite: the remote snapshot
						// is left unchanged and the request still ends done, not failed.
						if ( !forceOverwrite &&  snapshot.getMetadata().getProgressValue() > progress ) {
							Log.d(TAG, "gpsAsyncPushSlot: remote is further along. Skip, as overwrite is not set");
							sc.discardAndClose(snapshot);
							req.setDone();
							return;
						}
						
						// Fill the snapshot object with data(SnapshotContents) and meta data.
						snapshot.getSnapshotContents().writeBytes(data.getBytes());
						// The description is set to the slot name and the progress to the local
						// value, which later syncs and pushes compare against.
						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
								.setDescription(name)
								.setProgressValue(progress)
								.build();

						// Commit the changes.
						sc.commitAndClose(snapshot, metadataChange);

						// The cache holds what was sent; the task returned by commitAndClose is
						// not awaited, so done here means the commit was started.
						slotCache[idx] = new CachedSlot(idx, name, progress, data);
						req.setDone();
					} catch (Exception ex) {
						req.setError(KRRequest.REQ_ERR_SAVEGAME_PUSH_SLOT, "gpsAsyncPushSlot:" + ex.toString());
						Log.e(TAG, req.mErrorMsg);
					}
				}
			})
			.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception ex) {
					req.setError(KRRequest.REQ_ERR_SAVEGAME_PUSH_SLOT, "gpsAsyncPushSlot: " + ex.toString());
					Log.d(TAG, req.mErrorMsg);
				}
			});

		return req.mId;
	}

	/**
	 * Lists the snapshots, deletes the one named for idx and completes the request when that
	 * deletion task succeeds; a slot with no snapshot completes at once.
	 */
	@Override
	public int createRequestDeleteSlot(int idx)
	{
		Log.d(TAG, String.format("gpsAsyncDeleteSlot: deleting slot:%d ", idx));

		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPS, KRRequest.REQ_TYPE_SAVEGAME_DELETE);
		slotCache[idx] = null;

		final SnapshotsClient sc = PlayGames.getSnapshotsClient(mActivity);
		sc.load(true).continueWithTask(new Continuation<AnnotatedData<SnapshotMetadataBuffer>, Task<String> >() {
			@Override
			public Task<String> then(Task<AnnotatedData<SnapshotMetadataBuffer>> task) throws Exception {
				// If the listing failed, getResult throws here, which fails the chained task and
				// leads to the failure listener below.
				SnapshotMetadataBuffer snapshots = task.getResult().get();
				String slotName = getSlotName(idx);
				Iterator<SnapshotMetadata> it = snapshots.iterator();

				// A slot with no snapshot is already gone: deleting it succeeds.
				Task<String> gameSnapshotDeleteTask = Tasks.forResult(slotName);

				while (it.hasNext()) {
					SnapshotMetadata md = it.next();
					if (!slotName.equals(md.getUniqueName())) {
						continue;
					}

					Log.d(TAG, String.format("  deleting snapshot %s", slotName));
					// The delete task replaces the placeholder, so the success listener waits for
					// the real deletion.
					gameSnapshotDeleteTask = sc.delete(md);
				}
				snapshots.release();

				return gameSnapshotDeleteTask;
			}
		}).addOnSuccessListener(new OnSuccessListener<String>() {
			@Override
			public void onSuccess(String sn) {
				Log.d(TAG, String.format("  success deleting snapshot for slot %d", idx));
				req.setDone();
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception ex) {
				req.setError(KRRequest.REQ_ERR_SAVEGAME_DELETE_SLOT, "gpsAsyncDeleteSlot: " + ex.toString());
				Log.e(TAG, req.mErrorMsg);
			}
		});

		return req.mId;
	}

	/**
	 * No request is created; -1 is returned in place of a request id.
	 */
	@Override
	public int createRequestDoSignIn()
	{
		return -1;
	}

	/**
	 * Slot names are one-based: index 0 gives slot_1.lua and index 2 gives slot_3.lua.
	 */
	private String getSlotName(int idx)
	{
		return String.format(SLOT_NAME_FMT, idx+1);
	}

	/**
	 * Opens with createIfNotFound true, so a name that does not exist yet gives a new empty
	 * snapshot rather than a failure. It adds one pending unit to req, and only a successful read
	 * removes it.
	 */
	private void gpsAsyncCacheSlot(final KRRequest req, final int idx, final String name)
	{
		Log.d(TAG, String.format("gpsAsyncCacheSlot: caching slot:%d name:%s", idx, name));

		req.incPending();
		slotCache[idx] = null;
		SnapshotsClient sc = PlayGames.getSnapshotsClient(mActivity);
		sc.open(name, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				try {
					Snapshot snapshot = task.getResult().getData();
					slotCache[idx] = new CachedSlot(idx, snapshot.getMetadata().getUniqueName(), (int) snapshot.getMetadata().getProgressValue(), new String(snapshot.getSnapshotContents().readFully()));
					sc.discardAndClose(snapshot);
					req.decPending();
				} catch (Exception ex) {
					req.setError(KRRequest.REQ_ERR_SAVEGAME_READ_SNAPSHOT, String.format("gpsAsyncCacheSlot(%d,%s): %s", idx, name, ex.toString()));
					Log.e(TAG, req.mErrorMsg);
				}
			}
		})
		.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception ex) {
				req.setError(KRRequest.REQ_ERR_SAVEGAME_CACHE_SLOT, "gpsAsyncCacheSlot: " + ex.toString());
				Log.e(TAG, req.mErrorMsg);
			}
		});
	}

	@Override
	public int getServiceStatus() {
		if (mIsAuthenticated) {
			return 1;
		}
		return 0;
	}

	@Override
	public String getCachedSlot(int idx)
	{
		// Returns null both before a sync finishes and when the slot has no data, so callers need
		// the request state to tell these apart.
		CachedSlot slot = slotCache[idx];
		if (slot == null) {
			Log.d(TAG, "getCachedSlot null for idx " + idx);
			return null;
		}

		return slot.mData;
	}

	@Override
	public String getCloudIdentity()
	{
		return mPlayerId;
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 10001: reconnect required
		if (resultCode == 10001) {
			gpsDoSignOut();
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onDestroy() {
	}
}
