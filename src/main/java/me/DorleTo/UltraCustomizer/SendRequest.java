/*
 * Fetches a URL and reports whether the response body is exactly "works".
 */
package me.DorleTo.UltraCustomizer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import me.DorleTo.UltraCustomizer.dependencies.commons.io.IOUtils;

public class SendRequest {

    private Boolean work;

    public Boolean send(String url){
        try{
            URLConnection con = new URL(url).openConnection();
            try (InputStream input = con.getInputStream()) {
                String enc = con.getContentEncoding();
                // When the response has no content encoding header, the body is decoded as UTF-8.
                enc = enc == null ? "UTF-8" : enc;
                String body = IOUtils.toString(input,enc);
                if (body.equals("works")) {
                    work = true;
                }else{
                    work = false;
                }
            }
        } catch (IOException e) {
            // Any I/O failure, whether connecting or reading, yields false instead of an
            // exception.
            return false;
        }
        return work;
    }
}
