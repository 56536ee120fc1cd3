/*
 * Holds upload credentials, bucket and endpoint settings, plus per-category upload rules, as
 * public mutable fields with no validation. The nested types form a tree from these settings to
 * files and then to each category's path entity.
 */
package com.garrora.utils.entity;

import java.util.List;

public class OssEntity {
    /**
     * AccessKeyId
     */
    public String access_key_id;
    /**
     * 密钥
     */
    public String access_key_secret;
    /**
     * SecurityToken
     */
    public String security_token;
    /**
     * 过期时间
     */
    public String expiration;
    /**
     *  定义路径地址
     */
    public OssFilesEntity files;
    /**
     * Bucket
     */
    public String bucket;
    /**
     * 请求URL
     */
    public String endpoint;
    /**
     * 请求HOST
     */
    public String host;

    @Override
    public String toString() {
        // Expiration comes before security_token here, unlike the declaration order. Any null
        // field or nested object prints as the text null through string concatenation.
        return "OssEntity{" +
                "access_key_id='" + access_key_id + '\'' +
                ", access_key_secret='" + access_key_secret + '\'' +
                ", expiration='" + expiration + '\'' +
                ", security_token='" + security_token + '\'' +
                ", files=" + files +
                ", bucket='" + bucket + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", host='" + host + '\'' +
                '}';
    }

    /**
     * Each of the three category slots may be null. toString embeds each OssPathEntity's own
     * output.
     */
    public static class OssFilesEntity {
        public OssPathEntity avatars;
        public OssPathEntity homework;
        public OssPathEntity logs;

        @Override
        public String toString() {
            return "OssFilesEntity{" +
                    "avatars=" + avatars +
                    ", homework=" + homework +
                    ", logs=" + logs +
                    '}';
        }
    }

    /**
     * An unset max_size stays 0 as the int default, and suffix may be null or empty. Nothing here
     * checks a file against them.
     */
    public static class OssPathEntity {
        /**
         *  允许上传文件的后缀
         */
        public List<String> suffix;
        /**
         *  允许上传文件的最大值
         */
        public int max_size;
        /**
         *  保存目录
         */
        public String path;

        @Override
        public String toString() {
            return "OssPathEntity{" +
                    "suffix=" + suffix +
                    ", max_size=" + max_size +
                    ", path='" + path + '\'' +
                    '}';
        }
    }
}
