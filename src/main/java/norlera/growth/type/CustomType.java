/*
 * Pairs each custom scalar used by the schema with the Java class its values take. typeName gives
 * the scalar's schema name and javaType gives the class. Nine of the ten constants map to String,
 * so those values travel as text, and AWSTIMESTAMP maps to Long.
 */
package norlera.growth.type;

import com.apollographql.apollo.api.ScalarType;

/**
 * Custom GraphQL scalar types and the Java types they map to.
 */
public enum CustomType implements ScalarType {
  /**
   * typeName returns the name as spelled in the schema, which differs in case from the constant
   * name, for example AWSDate for AWSDATE.
   */
  ID {
    @Override
    public String typeName() {
      return "ID";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSDATE {
    @Override
    public String typeName() {
      return "AWSDate";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSTIME {
    @Override
    public String typeName() {
      return "AWSTime";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSDATETIME {
    @Override
    public String typeName() {
      return "AWSDateTime";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSTIMESTAMP {
    @Override
    public String typeName() {
      return "AWSTimestamp";
    }

    @Override
    public java.lang.Class javaType() {
      // This is the only constant mapped to a numeric class, so timestamp values are handled as
      // Long rather than String.
      return java.lang.Long.class;
    }
  },
  AWSEMAIL {
    @Override
    public String typeName() {
      return "AWSEmail";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSJSON {
    @Override
    public String typeName() {
      return "AWSJSON";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSURL {
    @Override
    public String typeName() {
      return "AWSURL";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSPHONE {
    @Override
    public String typeName() {
      return "AWSPhone";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  },
  AWSIPADDRESS {
    @Override
    public String typeName() {
      return "AWSIPAddress";
    }

    @Override
    public java.lang.Class javaType() {
      return java.lang.String.class;
    }
  }
}
