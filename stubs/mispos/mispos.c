/*
 * Stand-in for the payment terminal's native library (BankTrans). No terminal or bank is
 * reached: every request that is well formed is approved here, except a zero amount, which is
 * declined. Built twice by the Maven build, with the terminal number TERNO of the main terminal
 * (target/mispos/libmispos.so) and of the second one (target/mispos/libmispos2.so).
 *
 * Request: 606 characters, the fixed widths of Epblandipos.getInputData.
 * Reply: the fixed offsets that Epblandipos.getOutputData parses.
 */
#include <stdio.h>
#include <string.h>
#include <time.h>

#define STR2(x) #x
#define STR(x) STR2(x)

#define REQUEST_LENGTH 606
/* request offsets */
#define IN_POSID 0
#define IN_TRANS 16
#define IN_AMOUNT 18
#define IN_OLD_TERNO 68
#define IN_LRC 233
#define IN_ORDER_TRACE 236
#define IN_RSV 306

static long sequence = 0;

/* Copies at most width characters of src into dst, right-padded with spaces to width. */
static char *field(char *dst, const char *src, size_t width)
{
    size_t n = strlen(src);
    if (n > width) n = width;
    memcpy(dst, src, n);
    memset(dst + n, ' ', width - n);
    return dst + width;
}

int BankTrans(const char *in, char *out)
{
    char trans[3], amount[13], lrc[4], orderTrace[21], rsv[26];
    char trace[7], refer[13], auth[7], date[15], orderNo[51];
    int wallet;
    time_t now = time(NULL);
    char *p;

    if (in == NULL || out == NULL || strlen(in) != REQUEST_LENGTH) return 1;
    if (strspn(in + IN_POSID, " ") >= 8) return 2;
    memcpy(trans, in + IN_TRANS, 2); trans[2] = '\0';
    wallet = !strcmp(trans, "81") || !strcmp(trans, "82") || !strcmp(trans, "84");
    if (!wallet && strcmp(trans, "00") && strcmp(trans, "01") && strcmp(trans, "02")) return 3;

    memcpy(amount, in + IN_AMOUNT, 12); amount[12] = '\0';
    if (strspn(amount, "0") == 12) {
        strcpy(out, "13"); /* invalid amount */
        return 0;
    }
    memcpy(lrc, in + IN_LRC, 3); lrc[3] = '\0';
    memcpy(orderTrace, in + IN_ORDER_TRACE, 20); orderTrace[20] = '\0';
    memcpy(rsv, in + IN_RSV, 25); rsv[25] = '\0';

    if (sequence == 0) sequence = (long) (now % 500000);
    sequence++;
    snprintf(trace, sizeof trace, "%06ld", sequence % 1000000);
    strftime(refer, sizeof refer, "%H%M%S", localtime(&now));
    strcat(refer, trace);
    snprintf(auth, sizeof auth, "%06ld", (sequence * 7919) % 1000000);
    strftime(date, sizeof date, "%Y%m%d%H%M%S", localtime(&now));
    /* The merchant order number: a wallet refund or void names the original's, in szRsv. */
    if (!strcmp(trans, "82") || !strcmp(trans, "84")) {
        snprintf(orderNo, sizeof orderNo, "%-25s%-25s", rsv, orderTrace);
    } else {
        snprintf(orderNo, sizeof orderNo, "M%s%010ld%-25s", date, sequence, orderTrace);
    }

    p = out;
    p = field(p, "00", 2);
    p = field(p, "0102", 4);                /* bank code */
    p = field(p, "622202******1234", 30);   /* card number */
    p = field(p, "2912", 4);                /* expiry */
    p = field(p, amount, 12);
    p = field(p, trace, 6);
    p = field(p, refer, 12);
    p = field(p, auth, 6);
    p = field(p, "000001", 6);              /* batch */
    p = field(p, date, 14);
    p = field(p, "898310048990001", 15);    /* merchant number */
    p = field(p, STR(TERNO), 8);
    p = field(p, in + IN_OLD_TERNO, 8);               /* old terminal number, as the request gives it */
    p = field(p, "APPROVED", wallet ? 48 : 50);
    p = field(p, orderNo, 50);
    p = field(p, lrc, 3);
    *p = '\0';
    return 0;
}
