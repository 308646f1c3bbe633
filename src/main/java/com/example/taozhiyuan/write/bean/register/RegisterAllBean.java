package com.example.taozhiyuan.write.bean.register;

import com.ab.base.BackBean;

/**
 * Reply of URL_REGISTER (parsed lower-cased): data.result is 0 when the phone is already
 * registered, non-zero when the account was made; data is null when registering failed.
 */
public class RegisterAllBean extends BackBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int result;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
