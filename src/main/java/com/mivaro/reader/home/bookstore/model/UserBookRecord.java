/*
 * Holds a UserInfo2, a BookItem, userDistance and custno as package-private fields, with no
 * accessors or logic.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: UserBookRecord
 * @Description: (用户及书籍信息)
 */
public final class UserBookRecord implements Serializable {
    UserInfo2 userInfoDto;
    BookItem bookDto;
    String userDistance;
    String custno;
}
