-- Settings for the payment-terminal stand-in (stubs/mispos), organisation ORG1. The code drops the
-- first "/", so the libraries are found relative to the working directory (target/).
MERGE INTO EP_APP_SETTING_ORG (APP_CODE, ORG_ID, SET_ID, SET_STRING) KEY (APP_CODE, ORG_ID, SET_ID)
    VALUES ('POSPAY', 'ORG1', 'LANDIDLLFILEPATH', '/mispos/libmispos.so');
MERGE INTO EP_APP_SETTING_ORG (APP_CODE, ORG_ID, SET_ID, SET_STRING) KEY (APP_CODE, ORG_ID, SET_ID)
    VALUES ('POSPAY', 'ORG1', 'LANDIDLLFILEPATH2', '/mispos/libmispos2.so');
