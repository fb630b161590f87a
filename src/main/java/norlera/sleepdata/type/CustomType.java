/*
 * Maps each custom GraphQL scalar name to the Java class that carries its values, for Apollo
 * fields such as the AWSJSON field in SleepData. Every constant uses String except AWSTIMESTAMP,
 * which uses Long.
 */
package norlera.sleepdata.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  AWSJSON {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSJSON";
    }
  }, ID {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "ID";
    }
  }, AWSDATE {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      // typeName must match the schema spelling exactly, and this can differ in case from the
      // constant name: AWSDATE reports "AWSDate".
      return "AWSDate";
    }
  }, AWSTIME {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSTime";
    }
  }, AWSDATETIME {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSDateTime";
    }
  }, AWSTIMESTAMP {
    @Override
    public Class javaType() {
      // The only constant mapped to Long, so values of this scalar are handled as numbers on the
      // Java side.
      return Long.class;
    }

    @Override
    public String typeName() {
      return "AWSTimestamp";
    }
  }, AWSEMAIL {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSEmail";
    }
  }, AWSURL {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSURL";
    }
  }, AWSPHONE {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSPhone";
    }
  }, AWSIPADDRESS {
    @Override
    public Class javaType() {
      return String.class;
    }

    @Override
    public String typeName() {
      return "AWSIPAddress";
    }
  }
}
