package sydelia.me.library.bean;

/**
 * The tapped view of a transition: its position on screen, its size and the image url.
 */
public class InfoBean {
    public String imgUrl;
    public float translationX;
    public float translationY;
    public int width;
    public int height;
}
