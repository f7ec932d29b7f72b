/*
 * Holds only error_code, code and msg from HttpResult.
 */
package com.cydara.entity;

public class UploadPictureResult extends HttpResult {
}
