// Stand-in for the KSY streamer's GL renderer handle (only passed to ImgTexFilterMgt.setFilter).
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
