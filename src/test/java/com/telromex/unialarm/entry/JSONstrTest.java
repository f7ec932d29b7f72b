package com.telromex.unialarm.entry;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.post.Login;

import org.junit.Test;

public class JSONstrTest {

    @Test
    public void aRequestGoesOutAsMethodParamsTokenAndTheReplyDataReadsBackAsABean() {
        JSONstr<Login> request = new JSONstr<>();
        request.setMethod("login");
        Login login = new Login();
        login.setUserName("user");
        login.setAppType("2");
        request.setParams(login);
        request.setToken("");

        JSONObject sent = JSON.parseObject(JSON.toJSONString(request));
        assertEquals("login", sent.getString("method"));
        assertEquals("", sent.getString("token"));
        assertEquals("user", sent.getJSONObject("params").getString("userName"));
        assertEquals("2", sent.getJSONObject("params").getString("appType"));

        // the server sends the code as a number and data as an object; both are kept as text
        String reply = "{\"result\":{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"t1\",\"userId\":\"7\"}}}";
        Result result = JSON.parseObject(JSON.parseObject(reply).getString("result"), Result.class);
        assertEquals(0, (int) Integer.valueOf(result.getCode()));
        LoginBean bean = JSON.parseObject(result.getData(), LoginBean.class);
        assertEquals("t1", bean.getToken());
        assertEquals("7", bean.getUserId());
    }
}
