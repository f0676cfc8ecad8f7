package com.zalvivan.mangacomicreader.view;

// Sự kiện khi đang đọc chap, lùi trang tới hết chap
// Hoặc khi chuyển trang tới đuôi của chap
public interface OnSwipeOutListener {

    /**
     * Called on swiping back past the first page of the chapter.
     */
    void onFirstPageSwipe();

    /**
     * Called on swiping forward past the last page.
     */
    void onLastPageSwipe();
}
