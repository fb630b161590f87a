/*
 * Maps each custom GraphQL scalar name returned by typeName to the Java class its values are held
 * as. Every constant maps to String except AWSTIMESTAMP, which maps to Long. As a result, the
 * date, time, JSON, URL and other scalars stay text on the Java side.
 */
package norlera.feeding.type;

import com.apollographql.apollo.api.ScalarType;

public enum CustomType implements ScalarType {
  ID {
    @Override
    public String typeName() {
      // The returned name must match the scalar name in the schema exactly, including case, as the
      // mixed-case names below show.
      return "ID";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSDATE {
    @Override
    public String typeName() {
      return "AWSDate";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSTIME {
    @Override
    public String typeName() {
      return "AWSTime";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSDATETIME {
    @Override
    public String typeName() {
      return "AWSDateTime";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSTIMESTAMP {
    @Override
    public String typeName() {
      return "AWSTimestamp";
    }
    
    // The one constant whose Java type is Long rather than String.
    @Override
    public Class javaType() {
      return Long.class;
    }
  },
  
  AWSEMAIL {
    @Override
    public String typeName() {
      return "AWSEmail";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSJSON {
    @Override
    public String typeName() {
      return "AWSJSON";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSURL {
    @Override
    public String typeName() {
      return "AWSURL";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSPHONE {
    @Override
    public String typeName() {
      return "AWSPhone";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  },
  
  AWSIPADDRESS {
    @Override
    public String typeName() {
      return "AWSIPAddress";
    }
    
    @Override
    public Class javaType() {
      return String.class;
    }
  }
}
