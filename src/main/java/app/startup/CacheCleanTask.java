/*
 * Deletes stale files from the image-edit cache directory on a background thread. It keeps any
 * file that is still referenced by the saved moment draft. A file counts as stale when it was last
 * modified at or before the moment InitJobManager was constructed. Subdirectories are skipped, and
 * a missing or unreadable directory leaves nothing to do.
 */
package app.startup;

import com.meldenex.social.imaging.IMGEditActivity;
import com.meldenex.social.util.Log;

import java.io.File;

import app.moment.MomentDraft;
import app.privacy.PreferenceUtil;

final class CacheCleanTask implements Runnable {

    private final InitJobManager owner;

    CacheCleanTask(InitJobManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MomentDraft draft = PreferenceUtil.getUserParcelable("KEY_MOMENT_DRAFT_V1", MomentDraft.class);

        File dir = new File(IMGEditActivity.getEditCacheDir());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }

                // Files written after startup are left alone, so edits begun in this session
                // survive the sweep.
                if (file.lastModified() <= InitJobManager.getStartTime(owner)) {
                    // 不为空，并且存在于草稿中，跳过不删
                    if (draft != null && draft.imageStrings.containsValue(file.getAbsolutePath())) {
                        Log.r("cache", "保留 " + file.getName());
                        continue;
                    }

                    file.delete();

                    Log.r("cache", "删除 " + file.getName());
                }
            }
        }
    }

}
