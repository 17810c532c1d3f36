package lib.pulllayout.pullable;

/**
 * 可被 {@link lib.pulllayout.PullLayout} 拉动的内容：告诉拉动布局当前能否下拉（已到顶部）或上拉（已到底部）。
 */
public interface Pullable {
    /**
     * @return 内容已在顶部、可以下拉刷新时为 true
     */
    boolean canPullDown();

    /**
     * @return 内容已在底部、可以上拉加载时为 true
     */
    boolean canPullUp();
}
