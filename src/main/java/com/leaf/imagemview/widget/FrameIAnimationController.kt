/*
 * Plays frame-by-frame animation on an image view by chaining postDelayed runnables: each tick
 * shows one frame and posts the tick for the next, wrapping to frame 0 or ending after the last.
 * The constructor picks one of four modes and starts it at once. Pausing only sets a flag; the
 * next tick to fire records its mode and frame and stops, and restartAnimation re-posts from
 * there.
 */
package com.leaf.imagemview.widget

import android.widget.ImageView

import com.leaf.imagemview.MImageView
import com.leaf.imagemview.ext.iLoadImage

class FrameIAnimationController {

    private var mCurrentFrame = 0
    private var mIsRepeat = false
    private lateinit var mImageView: ImageView
    private lateinit var mFrameRess: IntArray
    /**
     * Per-frame intervals in ms indexed by frame, so it needs an entry per frame; only the
     * durations constructors set it and only their modes read it.
     */
    private lateinit var mDurations: IntArray
    private var mDuration = 0
    private var mDelay = 0
    /**
     * Set after the last frame in delay modes so the post for frame 0 waits mDelay instead of a
     * frame interval; each shown frame clears it.
     */
    private var mNext = false
    private var mLastFrame = 0
    /**
     * Mode constant stored by the tick that found the pause, with mCurrentFrame as the frame it
     * was due to show; 0 means nothing stored.
     */
    private var mCurrentSelect = 0
    private var mAnimationListener: AnimationListener? = null

    var isPause = false
        private set

    /**
     * Each constructor posts the first tick at once, so frame 0 shows after one interval and a
     * listener set before then still gets onAnimationStart.
     */
    constructor(iv: MImageView, frameRes: IntArray, duration: Int, isRepeat: Boolean) {
        mImageView = iv
        mFrameRess = frameRes
        mDuration = duration
        mLastFrame = frameRes.size - 1
        mIsRepeat = isRepeat
        play(0)
    }

    constructor(iv: MImageView, frameRess: IntArray, durations: IntArray, isRepeat: Boolean) {
        mImageView = iv
        mFrameRess = frameRess
        mDurations = durations
        mLastFrame = frameRess.size - 1
        mIsRepeat = isRepeat
        playByDurations(0)
    }

    constructor(iv: MImageView, frameRess: IntArray, duration: Int, delay: Int) {
        mImageView = iv
        mFrameRess = frameRess
        mDuration = duration
        mDelay = delay
        mLastFrame = frameRess.size - 1
        playAndDelay(0)
    }

    constructor(iv: ImageView, frameRess: IntArray, durations: IntArray, delay: Int) {
        mImageView = iv
        mFrameRess = frameRess
        mDurations = durations
        mDelay = delay
        mLastFrame = frameRess.size - 1
        playByDurationsAndDelay(0)
    }

    /**
     * Like playAndDelay, but each frame waits its own mDurations entry, read when the tick is
     * posted.
     */
    private fun playByDurationsAndDelay(frame: Int) {
        mImageView.postDelayed(Runnable {
            // Returning here skips clearing mNext, so resuming at frame 0 after the last frame
            // still waits mDelay.
            if (isPause) {
                mCurrentSelect = MODE_DURATIONS_AND_DELAY
                mCurrentFrame = frame
                return@Runnable
            }
            mNext = false
            if (frame == 0) mAnimationListener?.onAnimationStart()
            mImageView.setBackgroundResource(mFrameRess[frame])
            if (frame == mLastFrame) {
                mAnimationListener?.onAnimationRepeat()
                mNext = true
                playByDurationsAndDelay(0)
            } else {
                playByDurationsAndDelay(frame + 1)
            }
        }, if (mNext && mDelay > 0) {
            mDelay.toLong()
        } else {
            mDurations[frame].toLong()
        })
    }

    /**
     * Delay modes ignore repeat and loop until paused. Example: with duration 100, delay 500 and
     * three frames, the frames show at 100, 200 and 300 ms, then frame 0 at 800 and frame 1 at
     * 900.
     */
    private fun playAndDelay(frame: Int) {
        mImageView.postDelayed(Runnable {
            if (isPause) {
                if (isPause) {
                    mCurrentSelect = MODE_DURATION_AND_DELAY
                    mCurrentFrame = frame
                }
                return@Runnable
            }
            mNext = false
            if (frame == 0) mAnimationListener?.onAnimationStart()
            mImageView.setBackgroundResource(mFrameRess[frame])
            if (frame == mLastFrame) {
                mAnimationListener?.onAnimationRepeat()
                mNext = true
                playAndDelay(0)
            } else {
                playAndDelay(frame + 1)
            }
        }, (if (mNext && mDelay > 0) mDelay else mDuration).toLong())
    }

    /**
     * Without repeat, the last frame calls onAnimationEnd once and posts nothing more.
     */
    private fun playByDurations(frame: Int) {
        mImageView.postDelayed(Runnable {
            if (isPause) {
                if (isPause) {
                    mCurrentSelect = MODE_DURATIONS
                    mCurrentFrame = frame
                }
                return@Runnable
            }
            if (frame == 0) mAnimationListener?.onAnimationStart()
            mImageView.iLoadImage(mFrameRess[frame])
            if (frame == mLastFrame) {
                if (mIsRepeat) {
                    mAnimationListener?.onAnimationRepeat()
                    playByDurations(0)
                } else {
                    mAnimationListener?.onAnimationEnd()
                }
            } else {
                playByDurations(frame + 1)
            }
        }, mDurations[frame].toLong())
    }

    private fun play(frame: Int) {
        mImageView.postDelayed(Runnable {
            if (isPause) {
                if (isPause) {
                    mCurrentSelect = MODE_DURATION
                    mCurrentFrame = frame
                }
                return@Runnable
            }
            if (frame == 0) mAnimationListener?.onAnimationStart()
            mImageView.iLoadImage(mFrameRess[frame])
            if (frame == mLastFrame) {
                if (mIsRepeat) {
                    mAnimationListener?.onAnimationRepeat()
                    play(0)
                } else {
                    mAnimationListener?.onAnimationEnd()
                }
            } else {
                play(frame + 1)
            }
        }, mDuration.toLong())
    }

    fun setAnimationListener(listener: AnimationListener?) {
        mAnimationListener = listener
    }

    /**
     * Only pauses; the pending tick then records its place and stops, so restartAnimation can
     * still resume.
     */
    fun release() {
        pauseAnimation()
    }

    fun pauseAnimation() {
        isPause = true
    }

    /**
     * Does nothing unless paused; mCurrentSelect is cleared once used, so if no tick has run since
     * the pause it is 0 and the pending tick simply goes on.
     */
    fun restartAnimation() {
        if (isPause) {
            isPause = false
            when (mCurrentSelect) {
                // A tick that found the pause at frame 2 re-posts frame 2, which shows after its
                // normal interval.
                MODE_DURATIONS_AND_DELAY -> playByDurationsAndDelay(mCurrentFrame)
                MODE_DURATION_AND_DELAY -> playAndDelay(mCurrentFrame)
                MODE_DURATIONS -> playByDurations(mCurrentFrame)
                MODE_DURATION -> play(mCurrentFrame)
                else -> {
                }
            }
            mCurrentSelect = 0
        }
    }

    interface AnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
        fun onAnimationRepeat()
    }

    companion object {
        // Playback mode that was interrupted by a pause, used to resume it
        private const val MODE_DURATIONS_AND_DELAY = 1
        private const val MODE_DURATION_AND_DELAY = 2
        private const val MODE_DURATIONS = 3
        private const val MODE_DURATION = 4
    }
}
