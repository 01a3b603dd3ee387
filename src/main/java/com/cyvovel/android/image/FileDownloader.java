package com.cyvovel.android.image;

/**
 * Copies a URL into a local file on the thread that runs it.
 */
final class FileDownloader implements Runnable {

    final String url;
    final String path;

    FileDownloader(String url, String path) {
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        BitmapUtils.downloadFile(url, path);
    }

}
