package sydelia.me.library.bean;

/**
 * The tapped view of a transition: its position on screen.
 */
public class InfoBean {
    public float translationX;
    public float translationY;
}
