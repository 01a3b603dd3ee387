package com.cyvovel.android.api;

import static org.junit.Assert.*;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.model.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class S3ProbeTest {
    @Rule public ServerRule rule = new ServerRule();

    @Test
    public void upload() throws Exception {
        CyvovelApp app = (CyvovelApp) RuntimeEnvironment.getApplication();
        File v = new File(app.getMediaDirectory(), "v.mp4");
        FileOutputStream o = new FileOutputStream(v); o.write(new byte[70000]); o.close();
        File i = new File(app.getMediaDirectory(), "i.png");
        o = new FileOutputStream(i); o.write(new byte[]{1,2,3}); o.close();
        Message m = new Message();
        m.setSenderId(1L); m.setRecipientId(2L); m.setConversationId("video");
        m.setLocalVideoPath(v.getPath()); m.setLocalImagePath(i.getPath());
        com.amazonaws.services.s3.AmazonS3Client c = new com.amazonaws.services.s3.AmazonS3Client(new com.amazonaws.auth.BasicAWSCredentials("a","b"));
        c.setEndpoint(app.getS3Endpoint());
        try { c.putObject(new com.amazonaws.services.s3.model.PutObjectRequest("cyvovel-videos", "k.mp4", v)); } catch (Exception e) { e.printStackTrace(System.out); }
        System.out.println("URL " + c.generatePresignedUrl(new com.amazonaws.services.s3.model.GeneratePresignedUrlRequest("cyvovel-videos", "k.mp4")));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app.getApi().sendChatMessage(m);
        rule.runServices();
        System.out.println("BODY " + m.getBody() + " type " + m.getMessageType());
        assertNotNull(m.getVideoUrl());
    }
}
