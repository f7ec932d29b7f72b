package com.telromex.unialarm.widget.ratingView;

/**
 * One segment of a RatingView's ring: how much of it is filled (rate out of maxRate) and its
 * title.
 */
public class RatingBar {
    private int maxRate;
    private int rate;
    private String title;

    public RatingBar(int maxRate, String title) {
        this.maxRate = maxRate;
        this.title = title;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public int getRate() {
        return rate;
    }

    /** The filled part, held between 0 and maxRate. */
    public void setRate(int rate) {
        // With maxRate 5, setRate(7) gives 5 and setRate(-2) gives 0; with maxRate 0 or less, rate
        // is always 0.
        this.rate = Math.max(0, Math.min(maxRate, rate));
    }

    public String getTitle() {
        return title;
    }
}
