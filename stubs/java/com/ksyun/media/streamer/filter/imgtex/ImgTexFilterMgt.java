// Stand-in for the KSY streamer's image filter manager: the filter choice is accepted; nothing is rendered.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {

    public void setFilter(GLRender render, int type) {
    }
}
