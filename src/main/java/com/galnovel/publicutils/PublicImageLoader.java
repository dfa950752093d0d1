/*
 * Loads images for list positions off the main thread and keeps decoded drawables in a map of soft
 * references keyed by a caller-supplied tag. The public load methods either return a cached
 * drawable at once or queue a Task in taskList and wake the single worker thread that the
 * constructor starts. The worker takes the newest task and reads the image from a local file,
 * downloading it to a temporary file first when needed. It stores the result in imageCache and
 * posts the task to a Handler, which invokes the callback. recycle drops a cache entry, recycles
 * its bitmap, and flags matching pending or running tasks so they are skipped or aborted.
 */
package com.galnovel.publicutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片异步加载类
 *
 */
public class PublicImageLoader {
    /**
     * Queue cap used by the one-argument constructor; it replaces the initial TASK_SIZE of 10, so
     * that constructor always caps the queue at 25.
     */
    private final int defaultSize = 25;//默认的缓存队列大小
    /**
     * 图片缓存的队列，软引用
     */
    private HashMap<String, SoftReference<Drawable>> imageCache;
    /**
     * 图片任务队列
     */
    private ArrayList<Task> taskList = new ArrayList<Task>();

    /**
     * 存放任务队列的长度，队列的栈
     */
    private int TASK_SIZE = 10;
    /**
     * The worker loop runs only while this is true; both constructors set it before starting the
     * thread so the first check passes.
     */
    private boolean isRunning = false;
    private Context mContext = null;
    /**
     * 当前正在加载的任务
     */
    private Task currentTask = null;

    /**
     * Field initializers have already built imageRunnable and handler by this point, so the
     * Handler is bound to the Looper of the thread calling this constructor, and that thread must
     * have one.
     */
    public PublicImageLoader(Context context) {
        TASK_SIZE = defaultSize;
        imageCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = context;
        this.isRunning = true;
        startThreads();
    }

    /**
     * SIZE replaces the default cap of 25 for the pending-task queue.
     */
    public PublicImageLoader(Context context, int SIZE) {
        TASK_SIZE = SIZE;
        imageCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = context;
        this.isRunning = true;
        startThreads();
    }

    /**
     * 对外界开放的加载图片的方法 第一个参数为此图片在gridview中的position，用做回调时的标记
     * 第二个参数为图片的url地址，作用同上 第二个为回调函数
     *
     * @param flag   true 创建裁剪的图片   false 创建原始图片
     */
    public Drawable loadDrawable(final int position, final String imageurl,
                                 final ImageCallback imageCallback, final boolean flag, String tagKey) {

        // 如果缓存过就会从缓存中取出图像，为BitmapDrawable类型
        SoftReference<Drawable> softReference;
        // Cache reads and writes lock imageCache itself, while the queue is guarded by the
        // imageRunnable monitor; the two locks are never nested.
        synchronized (imageCache) {
            softReference = imageCache.get(tagKey);
        }
        if (softReference != null) {
            // A cached key can still miss: the soft reference may have been cleared, or a failed
            // load stored null. Either way the load is queued again.
            // 从缓存中取出对应的图片
            Drawable drawable = softReference.get();
            if (drawable != null) {
                // On a hit the callback runs synchronously on the caller's thread before the
                // drawable is returned; on a miss the method returns null and the callback runs
                // later through handler.
                imageCallback.imageLoaded(position, drawable, imageurl);
                return drawable;
            }
        }

        // Tasks compare equal by tagKey, so a second request for the same non-empty key is ignored
        // while the first is still queued, even if its position or callback differs; null or empty
        // keys never match and are always queued.
        final Task task = new Task(imageurl, position, imageCallback, flag, false, tagKey, true);
        synchronized (imageRunnable) {
            if (!taskList.contains(task)) {
                // pollTask serves pending tasks newest first, so a full queue drops the oldest
                // request at index 0: with a cap of 25, a 26th request evicts the first one
                // queued, which then never loads and never calls back.
                if (taskList.size() >= TASK_SIZE) {
                    taskList.remove(0);
                    taskList.add(task);
                } else {
                    taskList.add(task);
                }
                // Notifying while the queue lock is held means the worker cannot miss this wake-up
                // between its emptiness check and its wait.
                notifyThreads();
            }
        }
        return null;

    }

    /**
     * 对外界开放的加载图片的方法 第一个参数为此图片在gridview中的position，用做回调时的标记
     * 第二个参数为图片的url地址，作用同上 第二个为回调函数
     *
     * @param flag   true 创建裁剪的图片   false 创建原始图片
     */
    public Drawable loadDrawableIgnoreCache(final int position, final String imageurl,
                                            final ImageCallback imageCallback, final boolean flag, String tagKey) {

        // Skips the cache lookup entirely; the loaded result still overwrites the cache entry for
        // tagKey.
        Task task = new Task(imageurl, position, imageCallback, flag, false, tagKey, true);
        synchronized (imageRunnable) {
            // Removing an equal pending task first means the request is re-added at the end of the
            // list, which pollTask takes next.
            taskList.remove(task);
            if (!taskList.contains(task)) {
                if (taskList.size() >= TASK_SIZE) {
                    taskList.remove(0);
                    taskList.add(task);
                } else {
                    taskList.add(task);
                }
                notifyThreads();
            }
        }
        return null;

    }

    /**
     * 对外界开放的加载图片的方法 第一个参数为此图片在gridview中的position，用做回调时的标记
     * 第二个参数为图片的url地址，作用同上 第二个为回调函数
     *
     * @param flag   true 创建裁剪的图片   false 创建原始图片
     */
    public Drawable loadDrawable(final int position, final String imageurl,
                                 final ImageCallback imageCallback, final boolean flag, String tagKey, boolean isSave) {

        // 如果缓存过就会从缓存中取出图像，为BitmapDrawable类型
        SoftReference<Drawable> softReference;
        synchronized (imageCache) {
            softReference = imageCache.get(tagKey);
        }
        if (softReference != null) {
            // 从缓存中取出对应的图片
            Drawable drawable = softReference.get();
            if (drawable != null) {
                imageCallback.imageLoaded(position, drawable, imageurl);
                return drawable;
            }
        }

        // Same as the five-argument loadDrawable except that isSave is passed through; with false,
        // a downloaded file is deleted after decoding, so the next cache miss downloads it again.
        final Task task = new Task(imageurl, position, imageCallback, flag, false, tagKey, isSave);
        synchronized (imageRunnable) {
            if (!taskList.contains(task)) {
                if (taskList.size() >= TASK_SIZE) {
                    taskList.remove(0);
                    taskList.add(task);
                } else {
                    taskList.add(task);
                }
                notifyThreads();
            }
        }
        return null;

    }

    /**
     * 对外界开放的加载图片的方法 第一个参数为此图片在gridview中的position，用做回调时的标记
     * 第二个参数为图片的url地址，作用同上 第二个为回调函数
     *
     * @param flag   true 创建裁剪的图片   false 创建原始图片
     */
    public Drawable loadLocalDrawableIgnoreCache(final int position, final String imageurl,
                                                 final ImageCallback imageCallback, final boolean flag, String tagKey) {

        // isLocal true makes imageurl a file path that is decoded directly, with no download step.
        Task task = new Task(imageurl, position, imageCallback, flag, true, tagKey, true);
        synchronized (imageRunnable) {
            taskList.remove(task);
            if (!taskList.contains(task)) {
                if (taskList.size() >= TASK_SIZE) {
                    taskList.remove(0);
                    taskList.add(task);
                } else {
                    taskList.add(task);
                }
                notifyThreads();
            }
        }
        return null;

    }

    /**
     * 对外界开放的加载图片的方法 第一个参数为此图片在gridview中的position，用做回调时的标记
     * 第二个参数为图片的url地址，作用同上 第二个为回调函数
     *
     * @param flag   true 创建裁剪的图片   false 创建原始图片
     */
    public Drawable loadLocalDrawable(final int position, final String imageurl,
                                      final ImageCallback imageCallback, final boolean flag, String tagKey) {

        // 如果缓存过就会从缓存中取出图像，为BitmapDrawable类型
        SoftReference<Drawable> softReference;
        synchronized (imageCache) {
            softReference = imageCache.get(tagKey);
        }
        if (softReference != null) {
            // 从缓存中取出对应的图片
            Drawable drawable = softReference.get();
            if (drawable != null) {
                imageCallback.imageLoaded(position, drawable, imageurl);
                return drawable;
            }
        }

        // On a miss this queues a local task, so imageurl is read as a file path rather than
        // fetched.
        final Task task = new Task(imageurl, position, imageCallback, flag, true, tagKey, true);
        synchronized (imageRunnable) {
            if (!taskList.contains(task)) {
                if (taskList.size() >= TASK_SIZE) {
                    taskList.remove(0);
                    taskList.add(task);
                } else {
                    taskList.add(task);
                }
                notifyThreads();
            }
        }
        return null;

    }

    /**
     * Runs on the worker thread. A remote URL is mapped to a local path through
     * PublicUtils.getPath; an existing file there is decoded directly, otherwise loadImage
     * downloads into it. Any exception or OutOfMemoryError yields null, which the worker still
     * caches and delivers to the callback.
     */
    private Drawable loadImageFromUrl(Task task) {
        String imageurl = task.path;
        boolean flag = task.flag;
        boolean isLocal = task.isLocal;
        Drawable drawable = null;
        try {
            String fileName = null;
            if (!isLocal) {
                fileName = PublicUtils.getPath(imageurl);
            } else {
                fileName = imageurl;
            }

            File file = new File(fileName);
            if (file.exists()) {
                // flag true decodes through PublicUtils.getBitmap and wraps the result with the
                // context's resources; false lets Drawable.createFromPath decode the file as it
                // is.
                if (flag) {
                    Bitmap bitmap = PublicUtils.getBitmap(fileName);
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    }
                } else {
                    drawable = Drawable.createFromPath(fileName);
                }
                return drawable;
            } else {
                return loadImage(task, fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Decodes the file at fName with default options, then writes the bitmap back to the same path
     * as PNG through saveBitmap, replacing the original bytes. Returns null if the file cannot be
     * read or decoded.
     */
    public Drawable decodeFile(String fName) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(
                    fName));
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream, 16 * 1024);
            bufferedInputStream.mark(0);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            bufferedInputStream.reset();
            bitmap = BitmapFactory.decodeStream(bufferedInputStream,
                    null, opts);
            inputStream.close();
            bufferedInputStream.close();
            if (bitmap != null) {
                saveBitmap(bitmap, fName);
            }
            return (bitmap != null) ? new BitmapDrawable(bitmap) : null;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Builds the temporary name from the URL's last path segment under the directory that
     * PublicUtils.getFilePath returns: a URL ending in /b.jpg gives that directory plus
     * /b.jpg.temp. Returns null when that directory is null.
     */
    private String getTempPath(String path) throws IOException, NullPointerException {
        String rootPath = PublicUtils.getFilePath(mContext, ".fortunepic");
        return rootPath != null ? (new StringBuffer(rootPath).append(File.separator).append(
                path.substring(path.lastIndexOf("/") + 1)).append(".temp").toString())
                : null;
    }

    /**
     * Downloads task.path into a temporary file, renames it to realPath, then decodes realPath the
     * same way loadImageFromUrl decodes an existing file. Because bytes go to a temporary name
     * first, an aborted download leaves realPath absent, so a later load downloads again rather
     * than decoding a partial file.
     */
    private Drawable loadImage(Task task, String realPath) {
        String path = task.path;
        boolean flag = task.flag;
        boolean isSave = task.isSave;
        Drawable drawable = null;
        InputStream input = null;
        FileOutputStream tempPicture = null;
        try {

            URL url = new URL(path);
            URLConnection conn = url.openConnection();
            conn.connect();
            input = conn.getInputStream();
            int length = conn.getContentLength();
            String tempPath = getTempPath(path);

            // getContentLength returns -1 when the server sends no length, and a length of zero is
            // also skipped; in either case nothing is written and null is returned.
            if (length >= 1 && input != null) {

                tempPicture = new FileOutputStream(tempPath);
                byte[] buff = new byte[1024];
                int currentLength = 0;

                while ((currentLength = input.read(buff)) != -1) {
                    tempPicture.write(buff, 0, currentLength);
                    // recycle sets isRecycle from another thread and it is checked after each
                    // chunk of up to 1024 bytes, so an abort writes at most one more chunk and
                    // returns null without renaming the temporary file.
                    if (task.isRecycle) {
                        input.close();
                        tempPicture.close();
                        return null;
                    }
                }

                File tempFile = new File(tempPath);
                File realFile = new File(realPath);
                tempFile.renameTo(realFile);
                input.close();
                tempPicture.close();

                Drawable realEstates = null;
                File file = new File(realPath);
                if (file.exists()) {
                    if (!flag) {
                        realEstates = Drawable.createFromPath(realPath);
                    } else {
                        Bitmap bitmap = PublicUtils.getBitmap(realPath);
                        if (bitmap != null) {
                            realEstates = new BitmapDrawable(bitmap);
                        }
                    }
                }

                // With isSave false the drawable is kept only in memory and the downloaded file is
                // deleted.
                if (!isSave) {
                    file.delete();
                }
                return realEstates;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            closeQuietly(input);
            closeQuietly(tempPicture);
        }
        return drawable;
    }

    /**
     * Overwrites path with the bitmap as PNG; the quality value 100 is ignored for PNG, which is
     * lossless. Failures are only printed, and a failure to open the stream returns before
     * compressing.
     */
    public void saveBitmap(Bitmap mBitmap, String path) {
        File f = new File(path);
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片加载成功的回调接口
     */
    public interface ImageCallback {
        /**
         * Called on the handler's thread after a queued load, with null when loading failed, or
         * directly on the caller's thread on a cache hit.
         */
        public void imageLoaded(int position, Drawable bitmap, String path);

        public void loadProgress(int position, String path, String progress);
    }

    /**
     * 线程都在等待这个对象进行下一步的操作
     */
    private Runnable imageRunnable = new Runnable() {

        @Override
        public void run() {
            // Drains the queue newest first, then waits on this runnable's monitor; because
            // emptiness is checked inside that lock, a task added after draining is either seen
            // here or its notify arrives after the wait begins.
            while (isRunning) {
                Task task;
                while ((task = pollTask()) != null) {
                    if (task != null && !task.isRecycle) {
                        // Recorded so recycle can flag the download in progress.
                        currentTask = task;
                        Drawable realPath = loadImageFromUrl(task);
                        synchronized (imageCache) {
                            // Cached before posting, so a loadDrawable call made after the
                            // callback fires finds the result.
                            imageCache.put(task.tagKey, new SoftReference<Drawable>(realPath));
                        }
                        task.drawable = realPath;
                        // The message code 0 is never inspected; handleMessage treats every
                        // message as a finished task.
                        Message msg = handler.obtainMessage(0, task);
                        handler.sendMessage(msg);
                    }
                }
                synchronized (this) {
                    try {
                        if (taskList.isEmpty()) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Created during field initialization, so it delivers on the Looper of the thread that
     * constructs the loader.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            Drawable drawable = task.drawable;
            task.imageCallback.imageLoaded(task.position, drawable, task.path);
        }

    };

    /**
     * Request record passed from the load methods to the worker and then to handler; after
     * queueing, recycle writes isRecycle and the worker writes drawable.
     */
    class Task {
        private Drawable drawable;
        public String path;
        public int position;
        public ImageCallback imageCallback;
        public boolean flag;
        public boolean isLocal;
        public boolean isSave = true;
        public boolean isRecycle = false;
        public String tagKey;

        public Task(String path, int position, ImageCallback imageCallback,
                    boolean flag, boolean isLocal, String tagKey, boolean isSave) {
            super();
            this.path = path;
            this.position = position;
            this.imageCallback = imageCallback;
            this.flag = flag;
            this.isLocal = isLocal;
            this.tagKey = tagKey;
            this.isSave = isSave;
        }

        @Override
        public boolean equals(Object o) {
            Task task = (Task) o;
            if (tagKey == null || "".equals(tagKey) || task == null || task.tagKey == null
                    || "".equals(task.tagKey)) {
                return false;
            }
            return task.tagKey.equals(this.tagKey);
        }
    }

    /**
     * One worker thread per loader, so queued loads run one at a time.
     */
    private void startThreads() {
        new Thread(imageRunnable).start();
    }

    private Task pollTask() {
        synchronized (imageRunnable) {
            // Taking from the end of the list makes the queue last-in first-out, so the most
            // recently requested images load first.
            return taskList.isEmpty() ? null : taskList.remove(taskList.size() - 1);
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyThreads() {
        synchronized (imageRunnable) {
            imageRunnable.notify();
        }
    }

    /**
     * Drops the cached entry for tag and recycles its bitmap, so no view may draw that drawable
     * afterwards. It also flags the running task and the first queued task with that key: the
     * worker skips a flagged queued task, and a flagged download stops after its current chunk.
     */
    public void recycle(String tag) {
        if (imageCache != null) {
            SoftReference<Drawable> softReference;
            synchronized (imageCache) {
                softReference = imageCache.remove(tag);
            }
            if (softReference != null) {
                Drawable drawable = softReference.get();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bitmap.recycle();
                }
            }
        }
        // currentTask still points at the last task loaded after it finishes, so this can also
        // flag a completed task, which then has no effect.
        if (currentTask != null && tag != null && tag.equals(currentTask.tagKey)) {
            currentTask.isRecycle = true;
        }
        synchronized (imageRunnable) {
            for (int i = 0; i < taskList.size(); i++) {
                Task task = taskList.get(i);
                if (tag != null && tag.equals(task.tagKey)) {
                    task.isRecycle = true;
                    // Stopping at the first match is enough because a non-empty key is never
                    // queued twice.
                    break;
                }
            }
        }
    }
}
