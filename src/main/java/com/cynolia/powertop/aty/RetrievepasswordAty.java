/*
 * Reuses RegisterAty's entire flow, changing only its four protected fields.
 */
package com.cynolia.powertop.aty;

import com.cynolia.powertop.R;

/**
 * 找回密码：给手机号设置新密码。成功后把账号存进 "pwoertop"，带着新密码返回，LoginAty 用它们填好表单。
 */
public class RetrievepasswordAty extends RegisterAty {
    {
        // Runs after RegisterAty's field initializers but before onCreate reads these values.
        layout = R.layout.activity_retrievepassword_aty;
        title = "找回密码";
        url = "https://api.newsportal.example/index.php/index/Index/retrievePassword";
        waiting = "正在提交中";
    }
}
