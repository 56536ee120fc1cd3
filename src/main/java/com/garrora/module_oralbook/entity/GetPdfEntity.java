package com.garrora.module_oralbook.entity;

/**
 * Reply of the PDF requests (/pdf/practices, /pdf/correctionEBooks, /pdf/practiceEBooks): the id
 * of the job that pdf/result is polled with.
 */
public class GetPdfEntity {
    private String request_id;

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
